/*
 * Robolectric tests of the file download used for recording. record goes the app's own way:
 * MainPlayer, then record mode, then the service it starts. start builds FileDownloadService
 * directly from an intent. Both are driven by hand until untilStopped sees the service ask to stop
 * and destroys it. The tests check the saved file, thumbnail, info.txt and the RecordMediaUrl
 * preference; the progress codes, notification text and Downloads status bar; the headers sent and
 * the shortened names; and that a refused address leaves no record.
 */
package com.weldedex.app.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.activity.Downloads;
import com.weldedex.app.functions.FileUtils;
import com.weldedex.app.functions.PlayerRouter;
import com.weldedex.app.playertype.MainPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    /** Opens the main player on the address as the app does, presses record and runs the service it starts. */
    static <T extends Service> ServiceController<T> record(String url, Class<T> type) {
        // Storage permissions are granted first, and MainPlayer is launched with no type, headers
        // or user agent.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity caller = Robolectric.setupActivity(Activity.class);
        PlayerRouter.launchPlayer(caller, "mainplayer", "true", "7", "Clip", url, null, null, null);
        MainPlayer player = Robolectric.buildActivity(MainPlayer.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.menuRecordMode).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        while (shadowOf(app).getNextStoppedService() != null) ;
        // T is the service class the player is expected to start, built from the next started
        // intent with start id 1.
        return Robolectric.buildService(type, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** Waits until the service asks to be stopped (a stop of another service, left from an earlier test, is passed over), then destroys it as Android would. */
    static void untilStopped(ServiceController<?> service) {
        TestSupport.until(() -> {
            Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            // Stops of other services are consumed and passed over while the helper polls.
            return stop != null && stop.getComponent().getClassName().equals(service.get().getClass().getName());
        });
        service.destroy();
    }

    /** The one record folder, Records/<seconds>. */
    static File recordDir() {
        // Null when the Records folder is missing or holds anything other than exactly one entry.
        File[] dirs = new File(FileUtils.getAppDirectory(RuntimeEnvironment.getApplication()) + "/Records").listFiles();
        return dirs != null && dirs.length == 1 ? dirs[0] : null;
    }

    /**
     * Starts the download directly with record number "3", name "Film" and user agent "AgentX";
     * headers is a JSON object or null.
     */
    static ServiceController<FileDownloadService> start(String url, String headers) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.class).putExtra("MediaNo", "3")
                .putExtra("MediaName", "Film").putExtra("MediaUrl", url).putExtra("Headers", headers).putExtra("UserAgent", "AgentX");
        return Robolectric.buildService(FileDownloadService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void downloadsFileFromPlayerRecordButton() throws Exception {
        // 100000 bytes, all set to 3, so the saved file can be compared byte for byte.
        byte[] body = new byte[100000];
        Arrays.fill(body, (byte) 3);
        try (LocalServer server = new LocalServer(0, r -> new Reply(200, "video/mp4", body))) {
            ServiceController<FileDownloadService> service = record(server.url("/media/clip"), FileDownloadService.class);
            // The address has no extension, so the file is named clip.mp4 after the reply's
            // video/mp4 type.
            TestSupport.until(() -> recordDir() != null && new File(recordDir(), "clip.mp4").exists());
            File dir = recordDir();
            // Registers a frame for the saved file, so the shadow retriever has an image for the
            // thumbnail.
            ShadowMediaMetadataRetriever.addFrame(dir + "/clip.mp4", -1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DB", 0);
            // During the download RecordMediaUrl holds the local path; once stopped it is set to
            // "".
            assertEquals(dir + "/clip.mp4", prefs.getString("RecordMediaUrl", ""));
            untilStopped(service);
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "clip.mp4").toPath()));
            assertTrue(new File(dir, "thumb.jpg").length() > 0);
            JSONObject info = new JSONObject(FileUtils.readFile(dir + "/info.txt"));
            // info.txt is JSON whose PlaylistFile is the path relative to the app directory.
            assertEquals("7 Clip /Records/" + dir.getName() + "/clip.mp4", info.getString("RecordNo") + " " + info.getString("RecordName") + " " + info.getString("PlaylistFile"));
            assertEquals("", prefs.getString("RecordMediaUrl", "-"));
        }
    }

    /** Progress reaches the status bar and the player (99 until the file has something to play, then 100); the bar stops it. */
    @Test
    public void progressShownInStatusBarUntilStopped() throws Exception {
        // The Downloads screen is opened first, so its status bar exists to show progress.
        Downloads screen = Robolectric.buildActivity(Downloads.class).setup().get();
        // Nothing is fetched in this test; sizes are set by hand and each progress step is run
        // directly.
        ServiceController<FileDownloadService> service = start("ftp://127.0.0.1/film.mp4", null);
        FileDownloadService download = service.get();
        List<Integer> codes = new ArrayList<>();
        Thread test = Thread.currentThread();
        FileDownloadService.setResultReceiver(new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, android.os.Bundle data) {
                // Only codes delivered on the test thread are kept.
                if (Thread.currentThread() == test) codes.add(code);
            }
        });
        download.videoFile = new File(download.outputPath, "film.mp4");
        // Each pair is written into sizes before one progress run; the three runs report 100, 99
        // and 100, and the notification then reads "3 MB complete" for 3145728 bytes.
        long[][] sizes = {{512 * 1024, 2048 * 1024}, {1024 * 1024, -1}, {3 * 1024 * 1024, -1}};
        for (long[] size : sizes) {
            download.sizes[0] = size[0];
            download.sizes[1] = size[1];
            new DownloadProgressTask(download).run();
        }
        assertEquals(Arrays.asList(100, 99, 100), codes);
        assertEquals("3 MB complete", shadowOf(download).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        shadowOf(Looper.getMainLooper()).idle();
        download.sizes[1] = 2048 * 1024;
        View bar = screen.findViewById(R.id.downloadStatusFragment);
        assertEquals("Film downloading\n3 MB complete\n", TestSupport.texts(bar));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) ;
        // The status bar's play button stops the download; the bar is then hidden and no record
        // folder remains.
        bar.findViewById(R.id.playButton).performClick();
        untilStopped(service);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(recordDir());
    }

    /** Headers go with the request, but not Range and User-Agent from them; a long name keeps 25 characters and its extension. */
    @Test
    public void sendsHeadersAndShortensLongNames() throws Exception {
        // The base name is long; only its last 25 characters, "hat-goes-on-and-on-and-on", are
        // kept, followed by ".mp4".
        String name = "a-film-with-a-very-long-name-that-goes-on-and-on-and-on.mp4";
        try (LocalServer server = new LocalServer(0, r -> new Reply(200, "video/mp4", new byte[10]))) {
            untilStopped(start(server.url("/v/" + name), "{\"Referer\":\"http://site/\",\"Range\":\"bytes=5-\",\"user-agent\":\"Other\"}"));
            TestSupport.Request request = server.requests.get(0);
            // The Referer is sent as given, the user agent comes from the intent rather than the
            // headers, and Range is not sent at all.
            assertEquals("http://site/ AgentX null", request.headers.get("referer") + " " + request.headers.get("user-agent") + " " + request.headers.get("range"));
            assertEquals(10, new File(recordDir(), "hat-goes-on-and-on-and-on.mp4").length());
        }
    }

    @Test
    public void refusedAddressLeavesNoRecord() throws Exception {
        try (LocalServer server = new LocalServer(0, r -> new Reply(404, "text/plain", new byte[0]))) {
            untilStopped(start(server.url("/gone.mp4"), null));
            // A 404 leaves the Records folder in place but empty.
            assertEquals(0, new File(FileUtils.getAppDirectory(RuntimeEnvironment.getApplication()) + "/Records").list().length);
        }
    }
}
