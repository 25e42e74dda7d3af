/*
 * Checks the choices MediaLauncher makes before a cast reaches a DLNA device: whether to route
 * through ProxyService, whether to ask about converting HLS, which MIME type, title and cover to
 * send, and what happens after a failed launch. Each test connects a fresh device through connect.
 * It then casts URLs on a local site that answers every path with "film" as video/mp4, and uses
 * CastJobsTest.playing to check the URL the device got and read its MediaInfo. After each test the
 * device is forgotten and the site closed.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DLNAService;
import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.activity.CastJobsTest;
import com.weldedex.app.service.ProxyService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;

import static com.weldedex.app.activity.CastJobsTest.idle;
import static com.weldedex.app.activity.CastJobsTest.onTv;
import static com.weldedex.app.activity.CastJobsTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules a cast rests on: proxy or not, the transcode choice for HLS on DLNA, the MIME type and cover, a failed launch. */
@RunWith(RobolectricTestRunner.class)
public class CastRulesTest {
    /**
     * Built per test instance, so each test gets a new activity to cast from and to watch for
     * started services.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Port 0 takes any free port; the constructor may throw IOException, which is why the empty
     * constructor below must declare it.
     */
    private final TestSupport.LocalServer site = new TestSupport.LocalServer(0, request -> new TestSupport.Reply("video/mp4", "film"));

    public CastRulesTest() throws IOException {
    }

    @After
    public void forgetTv() {
        CastJobsTest.reset();
        site.close();
    }

    /**
     * Resets any earlier connection, then puts the new device in the static field the cast code
     * reads and connects it; idle(0) runs the connection work queued on the looper.
     */
    static void connect(String name, DLNAService service) {
        CastJobsTest.reset();
        ConnectableDevice tv = new ConnectableDevice("tv", name, Collections.singletonList(service));
        com.weldedex.app.service.CastCommunicationService.connectedDevice = tv;
        tv.connect();
        idle(0);
    }

    /**
     * Casts with a fixed title and cover and no subtitles or headers, then advances the looper so
     * the launch runs before the checks.
     */
    private void cast(String url, String format, boolean forceProxy) {
        MediaLauncher.castMedia(activity, "Film", "app", "http://covers/c.png", url, format, null, "", "", forceProxy, false, 0);
        idle(600);
    }

    @Test
    public void onlySamsungTvsOrForcedHttpCastsUseTheProxy() {
        // This device name alone is enough for the cast to go through the proxy: a ProxyService
        // start is expected, and the TV gets the same path and query on port 3490 of the phone's
        // address.
        connect("[TV] Samsung 6 Series", new DLNAService());
        cast(site.url("/v/film.mp4?token=1"), "mp4", false);
        ServiceController<ProxyService> proxy = CastJobsTest.run(ProxyService.class, shadowOf(activity).getNextStartedService());
        idle(1000);
        playing("http://" + MediaUtils.getLocalIpAddress() + ":3490/v/film.mp4?token=1");
        proxy.destroy();

        // A name without that mark and no forced proxy means no service starts and the site's own
        // URL is sent.
        connect("Stand-in TV", new DLNAService());
        cast(site.url("/v/film.mp4"), "mp4", false);
        assertNull(shadowOf(activity).getNextStartedService());
        playing(site.url("/v/film.mp4"));
    }

    @Test
    public void hlsOnDlnaAsksToConvertUntilTheAnswerIsKeptButNotOnKodi() {
        connect("Stand-in TV", new DLNAService());
        cast(site.url("/live/index.m3u8"), "m3u8", false);
        // HLS on a DLNA device asks whether to convert; ticking the skip box and declining keeps
        // the answer and sends the stream as video/m3u8.
        AlertDialog ask = (AlertDialog) TestSupport.dialog();
        ((CheckBox) ask.findViewById(R.id.skip)).setChecked(true);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(600);
        assertEquals("video/m3u8", playing(site.url("/live/index.m3u8")).getMimeType());

        // The kept answer stops the question for the next HLS cast, even when the URL has no .m3u8
        // extension.
        cast(site.url("/live/other"), "m3u8", false);
        assertNull(TestSupport.dialog());
        playing(site.url("/live/other"));

        // This device's name exempts it from the question altogether, whatever answer was kept.
        connect("Kodi (living room)", new DLNAService());
        cast(site.url("/live/index.m3u8"), "m3u8", false);
        assertNull(TestSupport.dialog());
        playing(site.url("/live/index.m3u8"));
    }

    @Test
    public void mimeTypeTitleAndCoverFollowThePathAndHideMediaInfo() {
        connect("Stand-in TV", new DLNAService());
        // With no format given, the type comes from the path's extension (.mp3 gives audio/mp3),
        // and an empty cover becomes the app's audio cover.
        MediaLauncher.prepareAndStopCast(activity, "Song", "app", "", site.url("/a/song.mp3"), null, null, null, null, false, 1);
        MediaInfo song = playing(site.url("/a/song.mp3"));
        assertEquals("audio/mp3", song.getMimeType());
        assertEquals(activity.getString(R.string.app_cover_audio), song.getImages().get(0).getUrl());

        // HideMediaInfo replaces the title with the app name and drops the cover; a path with no
        // extension falls back to video/mp4.
        activity.getSharedPreferences("DB", 0).edit().putBoolean("HideMediaInfo", true).commit();
        MediaLauncher.prepareAndStopCast(activity, "Film", "app", "http://covers/c.png", site.url("/watch?id=1"), null, null, null, null, false, 1);
        MediaInfo film = playing(site.url("/watch?id=1"));
        assertEquals("video/mp4", film.getMimeType());
        assertEquals(activity.getString(R.string.app_name), film.getTitle());
        assertTrue(film.getImages().isEmpty());
    }

    @Test
    public void aFailedLaunchIsRetriedThroughTheProxyOnceThenReported() {
        connect("Stand-in TV", new DLNAService());
        // Nothing listens on port 1 of the loopback address, so the direct launch fails and the
        // launcher starts ProxyService; the test idles while polling for that start.
        cast("http://127.0.0.1:1/v/film.mp4", "mp4", false);
        TestSupport.until(() -> {
            idle(100);
            return shadowOf(activity).peekNextStartedService() != null;
        });
        ServiceController<ProxyService> proxy = CastJobsTest.run(ProxyService.class, shadowOf(activity).getNextStartedService());
        idle(1000);
        // The proxied retry fails too, so an error toast is shown and nothing is left playing.
        TestSupport.until(() -> activity.getString(R.string.player_Error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(onTv());
        proxy.destroy();
    }
}
