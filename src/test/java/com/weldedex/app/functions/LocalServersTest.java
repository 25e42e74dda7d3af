/*
 * Tests the local HTTP servers that stand between the TV and the media. The proxy (port 3490)
 * rewrites HLS playlists into absolute paths on itself and forwards requests with the cast's
 * headers. The transcoder (port 3491) joins the segments into one stream.mpeg that can start at a
 * position. The media server (port 3489) serves local files with byte ranges. The first test
 * drives all three through MediaLauncher on a connected Main. The other two start MediaHttpServer
 * and ProxyStreamServer directly on free ports. fetch returns "status type body" as one string.
 */
package com.weldedex.app.functions;

import android.app.Notification;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.activity.CastJobsTest;
import com.weldedex.app.activity.Main;
import com.weldedex.app.activity.PlaybackController;
import com.weldedex.app.service.LocalMediaService;
import com.weldedex.app.service.ProxyService;
import com.weldedex.app.service.TranscodeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;

import static com.weldedex.app.activity.CastJobsTest.fetch;
import static com.weldedex.app.activity.CastJobsTest.idle;
import static com.weldedex.app.activity.CastJobsTest.onTv;
import static com.weldedex.app.activity.CastJobsTest.playing;
import static com.weldedex.app.activity.CastJobsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: the local media server, the proxy and the transcoder serve what the TV is sent; their byte ranges and playlists. */
@RunWith(RobolectricTestRunner.class)
public class LocalServersTest {
    /**
     * A media playlist with an AES key and two 4.0 s segments, 8 s in all, which is where the
     * controller's "00:08" comes from.
     */
    static final String MEDIA = "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF:4.0,\nseg1.ts\n#EXTINF:4.0,\nseg2.ts\n#EXT-X-ENDLIST\n";

    /**
     * The master playlist points to low/index.m3u8; index.m3u8 and /live return MEDIA; any other
     * path returns its last segment plus ";" so that joined output shows which segments were
     * served, for example "seg1.ts;seg2.ts;".
     */
    static LocalServer site() throws Exception {
        return new LocalServer(0, request -> {
            String path = request.path;
            if (path.endsWith("master.m3u8")) {
                return new Reply("application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1,RESOLUTION=640x360\nlow/index.m3u8\n");
            }
            if (path.endsWith("index.m3u8") || path.endsWith("/live")) {
                return new Reply("application/vnd.apple.mpegurl", MEDIA);
            }
            return new Reply("video/mp2t", path.substring(path.lastIndexOf('/') + 1) + ";");
        });
    }

    @After
    public void forgetTv() {
        CastJobsTest.reset();
    }

    /**
     * Skips queued service starts of other classes until one for the wanted service comes up.
     */
    static Intent nextService(Main main, Class<?> service) {
        Intent intent = shadowOf(main).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(service.getName())) {
            intent = shadowOf(main).getNextStartedService();
        }
        return intent;
    }

    /**
     * Presses one button on the convert question, then lets the cast continue.
     */
    static void answerConvert(int button) {
        ((AlertDialog) TestSupport.dialog()).getButton(button).performClick();
        idle(600);
    }

    @Test
    public void castsGoThroughTheProxyTheTranscoderAndTheMediaServer() throws Exception {
        try (LocalServer site = site()) {
            Main main = CastJobsTest.connectedMain("http://127.0.0.1:1/page");
            String local = "http://" + MediaUtils.getLocalIpAddress();
            String hls = site.url("/h/master.m3u8");

            // Forced proxy, a JSON header map carrying a Referer and a custom user agent;
            // declining conversion keeps the stream on the proxy.
            MediaLauncher.castMedia(main, "Clip", "app", null, hls, "m3u8", null, "{\"Referer\":\"http://page/\"}", "Phone/1.0", true, false, 0);
            answerConvert(AlertDialog.BUTTON_NEGATIVE);
            ServiceController<ProxyService> proxy = run(ProxyService.class, nextService(main, ProxyService.class));
            // Taken right after the proxy starts, so the same lock can be checked as released when
            // it is destroyed.
            PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
            idle(500);
            playing(local + ":3490/h/master.m3u8");
            // The master playlist's relative entry comes back as an absolute path on the proxy.
            assertTrue(fetch(onTv().getUrl(), null).endsWith("\n/h/low/index.m3u8\n"));
            // The key URI and the segment names in the media playlist become absolute paths under
            // the playlist's own folder.
            assertTrue(fetch(local + ":3490/h/low/index.m3u8", null).contains("URI=\"/h/low/key.bin\"\n#EXTINF:4.0,\n/h/low/seg1.ts\n"));
            assertEquals("200 video/mp2t seg1.ts;", fetch(local + ":3490/h/low/seg1.ts", null));
            // The segment request reaches the site with the user agent and Referer given at cast
            // time.
            assertEquals("Phone/1.0", site.to("seg1.ts").get(0).headers.get("user-agent"));
            assertEquals("http://page/", site.to("seg1.ts").get(0).headers.get("referer"));
            Notification notice = shadowOf(proxy.get()).getLastForegroundNotification();
            assertEquals("Clip", shadowOf(notice).getContentTitle());
            try (LocalServer other = site()) {
                // Started again for other media, the proxy serves the new media on the same port, and its
                // wake lock is still released when it stops.
                proxy.get().onStartCommand(new Intent().putExtra("MediaUrl", other.url("/h/master.m3u8")), 0, 2);
                assertEquals("200 video/mp2t seg1.ts;", fetch(local + ":3490/h/low/seg1.ts", null));
                // The segment now comes from the second site, and exactly one request reached it.
                assertEquals(1, other.to("seg1.ts").size());
            }
            // Drains the stopped-service queue so that the next read sees only the stop caused by
            // the notification tap.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
            }
            // Tapping the proxy's notification stops ProxyService.
            notice.contentIntent.send();
            idle(0);
            assertEquals(ProxyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
            proxy.destroy();
            assertFalse(wakeLock.isHeld());

            // No forced proxy this time; agreeing to convert sends the TV the transcoder's
            // stream.mpeg, which is both segments joined as video/mpeg.
            MediaLauncher.castMedia(main, "Clip", "app", null, hls, "m3u8", null, "", "Phone/1.0", false, false, 0);
            answerConvert(AlertDialog.BUTTON_POSITIVE);
            ServiceController<TranscodeService> transcoder = run(TranscodeService.class, nextService(main, TranscodeService.class));
            idle(500);
            playing(local + ":3491/stream.mpeg");
            assertEquals("200 video/mpeg seg1.ts;seg2.ts;", fetch(onTv().getUrl(), null));
            assertEquals(7, shadowOf(transcoder.get()).getLastForegroundNotificationId());
            CastJobsTest.markRunning(TranscodeService.class);
            PlaybackController controller = Robolectric.buildActivity(PlaybackController.class).setup().get();
            TextView duration = controller.findViewById(R.id.mediaDuration);
            // The duration shown is the sum of the segment lengths: 4.0 + 4.0 gives "00:08".
            TestSupport.until(() -> duration.getText().toString().equals("00:08"));
            SeekBar seekBar = controller.findViewById(R.id.positionBar);
            // Seeking to 4 s recasts with startPosition=4, which skips the first 4 s segment, so
            // only seg2 is served and the static position becomes 4.0.
            seekBar.setProgress(4);
            shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            playing(local + ":3491/stream.mpeg?startPosition=4");
            assertEquals("200 video/mpeg seg2.ts;", fetch(onTv().getUrl(), null));
            idle(0);
            assertEquals(4.0, TranscodeService.position, 0);
            transcoder.destroy();

            // The space in the file name must reach the TV as %20 in the URL; the range 3-6 of
            // "0123456789" is "3456" with status 206.
            File record = new File(main.getCacheDir(), "my record.mp4");
            Files.write(record.toPath(), "0123456789".getBytes());
            ServiceController<LocalMediaService> media = run(LocalMediaService.class, new Intent(main, LocalMediaService.class));
            MediaLauncher.castMedia(main, "Record", "app", null, record.getPath(), null, null, null, null, true, false, 0);
            idle(600);
            playing(local + ":3489" + record.getPath().replace(" ", "%20"));
            assertEquals("206 video/mp4 3456", fetch(onTv().getUrl(), "bytes=3-6"));
            assertEquals(5, shadowOf(media.get()).getLastForegroundNotificationId());
            media.destroy();
        }
    }

    @Test
    public void mediaServerAnswersByteRanges() throws Exception {
        File file = File.createTempFile("media", ".mp4");
        Files.write(file.toPath(), "0123456789".getBytes());
        // Port 0 picks a free port; files are served from the temp file's folder by name.
        MediaHttpServer server = new MediaHttpServer(RuntimeEnvironment.getApplication(), 0, file.getParent());
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getListeningPort() + "/" + file.getName();
            assertEquals("200 video/mp4 0123456789", fetch(url, null));
            // Range examples on ten bytes: 2-5 gives "2345"; the suffix -3 gives the last three,
            // "789"; 8-20 is cut at the end to "89"; 12- starts past the end and gets 416 with an
            // empty body.
            assertEquals("206 video/mp4 2345", fetch(url, "bytes=2-5"));
            assertEquals("206 video/mp4 789", fetch(url, "bytes=-3"));
            assertEquals("206 video/mp4 89", fetch(url, "bytes=8-20"));
            assertEquals("416 text/plain ", fetch(url, "bytes=12-"));
            assertEquals("404 text/plain Not Found", fetch(url + ".gone", null));
        } finally {
            server.stop();
        }
    }

    @Test
    public void proxyRewritesPlaylistsWithoutTheirExtensionAndRelaysOtherHostsAndRanges() throws Exception {
        // The other host always answers 206 with a Content-Range; the site returns, as plain text
        // at every path, a playlist mixing a relative segment with an absolute one on the other
        // host.
        try (LocalServer other = new LocalServer(0, request -> new Reply(206, "video/mp2t", "45".getBytes()).header("Content-Range", "bytes 4-5/10"));
             LocalServer site = new LocalServer(0, request -> new Reply("text/plain", "#EXTM3U\n#EXTINF:4.0,\nseg1.ts\n#EXTINF:4.0,\n" + other.url("/x/seg.ts") + "\n"))) {
            // The media URL ends in /tv/live, with no playlist extension, and no headers or user
            // agent.
            ProxyStreamServer proxy = new ProxyStreamServer(RuntimeEnvironment.getApplication(), 0, site.url("/tv/live"), "", "");
            proxy.start();
            try {
                String base = "http://127.0.0.1:" + proxy.getListeningPort();
                String remote = ProxyStreamServer.REMOTE_PATH + other.url("/x/seg.ts");
                // Appending PLAYLIST_SUFFIX makes the proxy treat the path as a playlist; seg1.ts
                // resolves against /tv/, and the other host's segment becomes REMOTE_PATH followed
                // by its full URL.
                assertTrue(fetch(base + "/tv/live" + ProxyStreamServer.PLAYLIST_SUFFIX, null).endsWith("\n/tv/seg1.ts\n#EXTINF:4.0,\n" + remote + "\n"));
                // The suffix is stripped before the origin request, so the site sees the bare
                // path.
                assertEquals("/tv/live", site.requests.get(0).path);
                // A remote segment request passes the client's Range on unchanged and relays the
                // 206 reply.
                assertEquals("206 video/mp2t 45", fetch(base + remote, "bytes=4-5"));
                assertEquals("bytes=4-5", other.requests.get(0).headers.get("range"));
            } finally {
                proxy.stop();
            }
        }
    }
}
