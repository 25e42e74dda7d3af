/*
 * Robolectric tests of CastCommunicationService against a DLNAService device driven through
 * CastJobsTest's helpers: tv() for the device, tvState() for its state and position as text, and
 * idle() to run pending work. castTo connects the device through the static connectedDevice, plays
 * a film from a LocalServer, then starts the service. The play/pause button in the foreground
 * notification follows the TV's state, broadcast actions toggle playback or stop it, and
 * CastVolumeProvider moves the TV volume in steps of one twenty-fifth. forgetTv destroys the
 * service and resets the shared state after each test.
 */
package com.weldedex.app.service;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.weldedex.app.R;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.activity.CastJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.Collections;

import static com.weldedex.app.activity.CastJobsTest.idle;
import static com.weldedex.app.activity.CastJobsTest.tv;
import static com.weldedex.app.activity.CastJobsTest.tvState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The cast service: the TV's play state on the notification button and its command, capabilities, the volume scale. */
@RunWith(RobolectricTestRunner.class)
public class CastServiceRulesTest {
    /**
     * Built in a field initializer, which is why the constructor declares IOException.
     */
    private final LocalServer site = new LocalServer(0, request -> new Reply("video/mp4", "film"));
    private ServiceController<CastCommunicationService> running;

    public CastServiceRulesTest() throws IOException {
    }

    /**
     * Clears what castTo set up: the running service, CastJobsTest's shared state and the film
     * server.
     */
    @After
    public void forgetTv() {
        if (running != null) {
            running.destroy();
        }
        CastJobsTest.reset();
        site.close();
    }

    /**
     * The static connectedDevice is set and connected, and the film is already playing, before the
     * service starts.
     */
    CastCommunicationService castTo(DLNAService service) {
        ConnectableDevice device = new ConnectableDevice("tv", "Stand-in TV", Collections.singletonList(service));
        CastCommunicationService.connectedDevice = device;
        device.connect();
        service.playMedia(new MediaInfo.Builder(site.url("/film.mp4"), "video/mp4").build(), false, null);
        CastJobsTest.playing(site.url("/film.mp4"));
        running = CastJobsTest.run(CastCommunicationService.class, new Intent(RuntimeEnvironment.getApplication(), CastCommunicationService.class));
        // idle(0) runs pending work without moving the device's clock forward.
        idle(0);
        return running.get();
    }

    /**
     * Applies the last foreground notification's RemoteViews into a throwaway FrameLayout and
     * returns the play/pause button's drawable resource, or 0 when the button is hidden.
     */
    static int button(CastCommunicationService cast) {
        View panel = shadowOf(cast).getLastForegroundNotification().contentView.apply(cast, new FrameLayout(cast));
        ImageButton button = panel.findViewById(R.id.notificationPlayPauseButton);
        return button.getVisibility() == View.VISIBLE ? shadowOf(button.getDrawable()).getCreatedFromResId() : 0;
    }

    /**
     * The broadcast action is the package name followed by
     * ".receiver.CastCommunicationServicePlayPause", the same form the stop action uses.
     */
    static void playPause() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication().getPackageName()
                + ".receiver.CastCommunicationServicePlayPause"));
        idle(0);
    }

    @Test
    public void theTvsPlayStateSetsTheNotificationButtonAndWhatItSends() {
        CastCommunicationService cast = castTo(new DLNAService());
        // A playing TV shows the pause icon; pressing sends pause and the icon turns to play, and
        // pressing again sends play.
        assertEquals(R.drawable.ic_pause_black_24dp, button(cast));
        playPause();
        assertEquals("Paused@0", tvState());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, button(cast));
        playPause();
        assertEquals("Playing@0", tvState());
        // Seeking to the full duration ends the film, and the finished state hides the button,
        // which reads as 0.
        tv().seek(DLNAService.DURATION_MS, null);
        idle(DLNAService.DURATION_MS);
        assertEquals("Finished@600", tvState());
        assertEquals(0, button(cast));
    }

    @Test
    public void aTvThatCannotReportItsStateOrPressBackGetsPlayAndADirectDisconnect() {
        CastCommunicationService cast = castTo(new DLNAService() {
            @Override
            public boolean hasCapability(String capability) {
                // The device reports no PlayState capability and no back key, but keeps every
                // other capability of the base service.
                return !capability.startsWith("MediaControl.PlayState") && !capability.equals("KeyControl.Back") && super.hasCapability(capability);
            }
        });
        tv().pause(null);
        idle(0);
        // With no state to read, the button shows play even though the TV is paused, and pressing
        // it sends play.
        assertEquals(R.drawable.ic_play_arrow_black_24dp, button(cast));
        playPause();
        assertEquals("Playing@0", tvState());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication().getPackageName()
                + ".receiver.CastCommunicationServiceStop"));
        idle(0);
        // Without a back key, the stop broadcast disconnects the device directly and the TV
        // returns to idle.
        assertFalse(CastCommunicationService.connectedDevice.isConnected());
        assertEquals("Idle@0", tvState());
    }

    /**
     * The listener fills the array when the device answers during idle; an error leaves it at 0.
     */
    static float volume() {
        float[] level = new float[1];
        tv().getVolume(new VolumeControl.VolumeListener() {
            public void onSuccess(Float volume) {
                level[0] = volume;
            }

            public void onError(ServiceCommandError error) {
            }
        });
        idle(0);
        return level[0];
    }

    @Test
    public void volumeKeysStepTheTvVolumeInTwentyFifths() {
        // Each of the 25 steps is 0.04 of full volume; one step up from 12 gives 13, or 0.52, and
        // two steps down give 11, or 0.44.
        CastVolumeProvider keys = new CastVolumeProvider(castTo(new DLNAService()), 2, 25, 3);
        keys.onAdjustVolume(1);
        idle(0);
        assertEquals(13, keys.getCurrentVolume());
        assertEquals(0.52f, volume(), 0.0001f);
        keys.onAdjustVolume(-1);
        idle(0);
        keys.onAdjustVolume(-1);
        idle(0);
        assertEquals(0.44f, volume(), 0.0001f);
        // At step 25, a further step up stays at 25, which is full volume.
        keys.onSetVolumeTo(25);
        keys.onAdjustVolume(1);
        idle(0);
        assertEquals(25, keys.getCurrentVolume());
        assertEquals(1f, volume(), 0);
    }
}
