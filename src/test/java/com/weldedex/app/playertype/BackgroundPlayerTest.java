/*
 * Tests BackgroundPlayer, the service that plays media on the phone with an ExoPlayer, and how the
 * rest of the app follows it. One test starts it by picking media on a Main page. It then checks
 * its notification, the bar in Main that shows the stream's ICY title, and stopping from the bar
 * or the notification. The others check that a ringing call pauses every player but only this one
 * resumes, that a restart releases the old player, and that headset mode follows a DLNA TV's
 * position and play state. After each test the server is closed and the static connected device
 * cleared.
 */
package com.weldedex.app.playertype;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DLNAService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.activity.CastJobsTest;
import com.weldedex.app.activity.Main;
import com.weldedex.app.service.CastCommunicationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the background player, its notification and the bar that shows and stops it. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @After
    public void stop() {
        if (server != null) server.close();
        CastCommunicationService.connectedDevice = null;
    }

    /** A radio stream whose ICY metadata names the song. */
    private static Reply radio(TestSupport.Request request) {
        // ICY framing with icy-metaint 4: four audio bytes, then a length byte of 2, which means 2
        // × 16 = 32 metadata bytes; copyOf pads the 19-character title string with zeros to 4 + 1
        // + 32 = 37 bytes.
        byte[] body = ("abcd" + (char) 2 + "StreamTitle='Song';").getBytes(StandardCharsets.ISO_8859_1);
        return new Reply(200, "audio/mpeg", Arrays.copyOf(body, 4 + 1 + 32)).header("icy-metaint", "4");
    }

    private ServiceController<BackgroundPlayer> start(Intent intent) {
        return Robolectric.buildService(BackgroundPlayer.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void playsInBackgroundShownInTheBarUntilStopped() throws Exception {
        server = new LocalServer(0, BackgroundPlayerTest::radio);
        // Picking option 4 on a page linking the radio must start BackgroundPlayer rather than
        // another player.
        Main main = MainPlayerTest.pageWithMedia(server, "/radio.mp3");
        MainPlayerTest.pick(main, 4);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundPlayer.class.getName(), intent.getComponent().getClassName());
        ServiceController<BackgroundPlayer> service = start(intent);
        // State 3 is Player.STATE_READY; the player must also want to play once ready.
        TestSupport.until(() -> service.get().player.getPlaybackState() == 3);
        assertTrue(service.get().player.getPlayWhenReady());
        assertEquals(intent.getStringExtra("MediaName"), shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.title"));

        View bar = main.findViewById(R.id.backgroundControllerFragment);
        TextView description = bar.findViewById(R.id.Description);
        // The song title reaches the bar only after the stream's metadata block is parsed, so the
        // test polls.
        TestSupport.until(() -> "Song".equals(description.getText().toString()));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(intent.getStringExtra("MediaName"), ((TextView) bar.findViewById(R.id.MediaName)).getText().toString());

        while (shadowOf(app).getNextStoppedService() != null) ;
        // The bar's button stops the service and hides the bar.
        bar.findViewById(R.id.playButton).performClick();
        assertEquals(BackgroundPlayer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, bar.getVisibility());
        // The foreground notification's tap stops the service as well.
        shadowOf(service.get()).getLastForegroundNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BackgroundPlayer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    private void call(String state) {
        // Sends the phone-state broadcast and runs the main looper so receivers get it before the
        // checks.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneCallPausesPlayersAndOnlyTheBackgroundOneResumes() throws Exception {
        server = new LocalServer(0, r -> new Reply("audio/mpeg", "data"));
        ServiceController<BackgroundPlayer> service = start(new Intent().putExtra("MediaUrl", server.url("/a.mp3")).putExtra("AutoStart", "true"));
        BackgroundPlayer background = service.get();
        MainPlayer player = new MainPlayerTest().play(server.url("/b.mp4"), null);
        TestSupport.until(() -> background.player.getPlaybackState() == 3 && player.player.getPlaybackState() == 3);
        // A ringing call pauses both players and shows the paused toast.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(background.player.getPlayWhenReady());
        assertFalse(player.player.getPlayWhenReady());
        assertEquals(app.getString(R.string.player_Paused), ShadowToast.getTextOfLatestToast());
        // When the call ends only the background player resumes; the main player stays paused.
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(background.player.getPlayWhenReady());
        assertFalse(player.player.getPlayWhenReady());

        // Started again for other media, it lets the first player go.
        SimpleExoPlayer first = background.player;
        background.onStartCommand(new Intent().putExtra("MediaUrl", server.url("/c.mp3")).putExtra("AutoStart", "true"), 0, 2);
        // Starting again with new media releases the old player, whose state drops to STATE_IDLE.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        service.destroy();
    }

    @Test
    public void headsetPlayerFollowsTheTv() throws Exception {
        server = new LocalServer(0, r -> new Reply("video/mp4", "data"));
        DLNAService tv = new DLNAService();
        CastCommunicationService.connectedDevice = new ConnectableDevice("tv", "TV", Collections.singletonList(tv));
        CastCommunicationService.connectedDevice.connect();
        // The TV plays the same URL and is moved to 60 s before the phone player starts in headset
        // mode.
        tv.playMedia(new MediaInfo.Builder(server.url("/v.mp4"), "video/mp4").build(), false, null);
        CastJobsTest.playing(server.url("/v.mp4"));
        tv.seek(60000, null);
        ServiceController<BackgroundPlayer> service = start(new Intent().putExtra("MediaUrl", server.url("/v.mp4")).putExtra("AutoStart", "true").putExtra("HeadSet", "true"));
        BackgroundPlayer phone = service.get();
        // The TV's poll drives the phone's player on the app's main thread only. The poll runs on real time, so the
        // looper's clock is moved about as fast, and the TV and phone positions compare as on a device.
        Set<Thread> threads = ConcurrentHashMap.newKeySet();
        phone.player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                threads.add(Thread.currentThread());
            }
        });
        TestSupport.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The phone must follow the TV: paused, and at least a second past the TV's 60 s seek.
            return !phone.player.getPlayWhenReady() && phone.player.getCurrentPosition() >= 61000;
        });
        tv.play(null);
        TestSupport.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return phone.player.getPlayWhenReady();
        });
        tv.pause(null);
        TestSupport.until(() -> !phone.player.getPlayWhenReady());
        // Every state change of the phone player ran on the test's own thread, which under
        // Robolectric is the main looper thread.
        assertEquals(Collections.singleton(Thread.currentThread()), threads);
        service.destroy();
    }
}
