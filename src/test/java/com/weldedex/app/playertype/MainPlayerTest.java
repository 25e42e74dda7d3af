/*
 * Robolectric tests that drive the main player. Main sees a media address in its page's traffic,
 * the user picks it from the media list, and the resulting intent opens MainPlayer against a
 * LocalServer; play skips the page and launches MainPlayer through PlayerRouter instead. The
 * static helpers pageWithMedia and pick are reused by the other player test classes in this
 * package. The tests cover play and pause, moving to the popup service, choosing the record
 * service by address or type, refusing local or paused media, and the record results that move
 * playback to the local playlist file.
 */
package com.weldedex.app.playertype;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.activity.Main;
import com.weldedex.app.functions.PlayerRouter;
import com.weldedex.app.service.FileDownloadService;
import com.weldedex.app.service.HLSRecordService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the main player, from a page's media item to playing, recording and the local copy. */
@RunWith(RobolectricTestRunner.class)
public class MainPlayerTest {
    /**
     * The Robolectric application, whose shadow records started services and granted permissions,
     * and which holds the "DB" preferences the player writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test that serves content and closed by stop after it; it stays null in a test
     * that makes none.
     */
    private LocalServer server;

    @After
    public void stop() {
        if (server != null) server.close();
    }

    /** Main on a page that requested a media address, once Main lists it. */
    static Main pageWithMedia(LocalServer server, String path) {
        // setup runs Main through create, start and resume, with the WebUrl extra pointing at the
        // server's /page.
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", server.url("/page"))).setup().get();
        WebView web = main.findViewById(R.id.webBrowser);
        // The proxy answers only getUrl (the media path on this server), getMethod ("GET") and
        // getRequestHeaders (an empty map); any other method it is asked returns null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(server.url(path)) : m.getName().equals("getMethod") ? "GET" : m.getName().equals("getRequestHeaders") ? new HashMap<>() : null);
        // Passing the request to the WebView's client is the same path a real page load takes, and
        // it is how Main learns of the media address.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request);
        // The media list does not appear at once, so the helper polls until its layout is visible
        // before returning.
        TestSupport.until(() -> main.findViewById(R.id.mediaListRelativeLayout).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Opens the media list, taps the item, then picks the open menu's row. */
    static void pick(Main main, int row) {
        // The first dialog is the media list, whose only item sits at position 0; tapping it opens
        // a second dialog, the open menu. In these tests row 0 opens MainPlayer, row 1 plays with
        // another app and row 3 opens the popup.
        main.findViewById(R.id.mediaListButton).performClick();
        shadowOf((ListView) TestSupport.dialog().findViewById(R.id.mediaLinks)).performItemClick(0);
        shadowOf(((AlertDialog) TestSupport.dialog()).getListView()).performItemClick(row);
        // Advancing the main looper by 500 ms lets delayed posts made by the menu choice run
        // before the caller reads the started activity or service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Launches through the mainplayer route from a plain activity, with a Referer header as JSON
     * and the user agent "TestAgent", then builds MainPlayer from the intent that launch recorded.
     * type may be null, leaving MainPlayer to judge the media by its address.
     */
    MainPlayer play(String url, String type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerRouter.launchPlayer(from, "mainplayer", "true", "no1", "Clip", url, type, "{\"Referer\":\"http://page\"}", "TestAgent");
        return Robolectric.buildActivity(MainPlayer.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void playsPageMediaThenSwitchesToPopup() throws Exception {
        // Every request, whatever its path, gets a video/mp4 reply with the body "data".
        server = new LocalServer(0, r -> new Reply("video/mp4", "data"));
        Main main = pageWithMedia(server, "/clip.mp4");
        pick(main, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainPlayer.class.getName(), intent.getComponent().getClassName());
        MainPlayer player = Robolectric.buildActivity(MainPlayer.class, intent).setup().get();
        // The hidden progress bar marks the end of loading; the play state and request count are
        // read only after that.
        TestSupport.until(() -> player.progressBar.getVisibility() == View.GONE);
        assertEquals(2, server.to("/clip.mp4").size());
        player.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first click pauses playback and the button shows the play icon; the second click
        // resumes it.
        assertFalse(player.player.getPlayWhenReady());
        assertEquals(R.drawable.ic_play_circle_outline_white_48dp, shadowOf(player.playButton.getDrawable()).getCreatedFromResId());
        player.playButton.performClick();
        assertTrue(player.player.getPlayWhenReady());

        // With the overlay permission reported as granted, MenuPopup moves to the popup at once
        // rather than asking for the permission.
        ShadowSettings.setCanDrawOverlays(true);
        player.MenuPopup(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Moving to the popup finishes this activity, stops its playback, starts the PopupPlayer
        // service and stores the address in the DB preferences under PopupPlayer_MediaUrl.
        assertTrue(player.isFinishing());
        assertFalse(player.player.getPlayWhenReady());
        assertEquals(PopupPlayer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(server.url("/clip.mp4"), app.getSharedPreferences("DB", 0).getString("PopupPlayer_MediaUrl", ""));
    }

    @Test
    public void recordsThenPlaysTheLocalCopy() throws Exception {
        server = new LocalServer(0, r -> new Reply("video/mp4", "0123456789"));
        // Storage permissions are granted before record mode is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainPlayer player = play(server.url("/clip.mp4"), "mp4");
        // 3 is the player library's ready state, so recording starts only once the clip can play.
        TestSupport.until(() -> player.player.getPlaybackState() == 3);
        player.findViewById(R.id.menuRecordMode).performClick();
        // Pressing record first shows a dialog whose text includes the download service
        // information message.
        assertTrue(TestSupport.texts(TestSupport.dialog().getWindow().getDecorView()).contains(app.getString(R.string.downloadservice_information_Message)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent record = shadowOf(app).getNextStartedService();
        assertEquals(FileDownloadService.class.getName(), record.getComponent().getClassName());
        // The service is built from the captured intent and started once with start id 1, so the
        // test drives it rather than the system.
        ServiceController<FileDownloadService> download = Robolectric.buildService(FileDownloadService.class, record).create().startCommand(0, 1);
        // Once the download has something to play, the player's mediaUrl becomes an absolute local
        // path under a Records folder.
        TestSupport.until(() -> player.mediaUrl.startsWith("/"));
        assertTrue(new File(player.mediaUrl).getPath().contains("Records"));
        TestSupport.until(() -> player.player.getPlaybackState() == 3);
        // Destroyed, so its progress timer does not run on into later tests.
        download.destroy();
    }

    /**
     * Returns the next service started after record mode is pressed, or null when record mode
     * started none.
     */
    private Intent record(MainPlayer player) {
        player.findViewById(R.id.menuRecordMode).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(app).getNextStartedService();
    }

    /**
     * A playlist holding only the #EXTM3U header, stored in the app's files directory, so its path
     * begins with "/".
     */
    private File localFile() throws Exception {
        File file = new File(app.getFilesDir(), "rec.m3u8");
        Files.write(file.toPath(), "#EXTM3U".getBytes());
        return file;
    }

    @Test
    public void recordModeByUrlOrTypeRefusesLocalOrPausedMedia() throws Exception {
        // Every reply carries the HLS playlist content type.
        server = new LocalServer(0, r -> new Reply("application/vnd.apple.mpegurl", "#EXTM3U"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A .m3u8 address with no type, and an address with no extension but the type "m3u8", both
        // lead to HLSRecordService.
        assertEquals(HLSRecordService.class.getName(), record(play(server.url("/live.m3u8"), null)).getComponent().getClassName());
        assertEquals(HLSRecordService.class.getName(), record(play(server.url("/live"), "m3u8")).getComponent().getClassName());
        MainPlayer local = play(localFile().getPath(), null);
        // Local media is refused with the not-supported toast and starts no service.
        assertNull(record(local));
        assertEquals(app.getString(R.string.recordservice_BroadcastNotSupported), ShadowToast.getTextOfLatestToast());
        local.player.setPlayWhenReady(false);
        // Paused local media shows the not-selected toast rather than not-supported, so the paused
        // check comes before the local check.
        assertNull(record(local));
        assertEquals(app.getString(R.string.recordservice_BroadcastNotSelected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordResultsKeepThenSwitchToThePlaylistFile() throws Exception {
        server = new LocalServer(0, r -> new Reply("application/vnd.apple.mpegurl", "#EXTM3U"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainPlayer player = play(server.url("/live.m3u8"), null);
        // The receiver travels in the record service's RecordReceiver extra; the test sends result
        // codes to it directly instead of running the service.
        ResultReceiver receiver = record(player).getParcelableExtra("RecordReceiver");
        Bundle playlist = new Bundle();
        playlist.putString("PlaylistFile", localFile().getPath());
        receiver.send(99, playlist);
        shadowOf(Looper.getMainLooper()).idle();
        // Code 99 leaves playback on the network address.
        assertEquals(server.url("/live.m3u8"), player.mediaUrl);
        // Code 100 moves playback to the bundle's PlaylistFile, and the player becomes ready on
        // it.
        receiver.send(100, playlist);
        TestSupport.until(() -> player.player.getPlaybackState() == 3);
        assertEquals(localFile().getPath(), player.mediaUrl);
        ImageButton button = player.findViewById(R.id.menuRecordMode);
        // While recording, the record button shows the red icon; code 0 with a null bundle turns
        // it back to black.
        assertEquals(R.drawable.ic_fiber_dvr_red_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
        receiver.send(0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_fiber_dvr_black_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
