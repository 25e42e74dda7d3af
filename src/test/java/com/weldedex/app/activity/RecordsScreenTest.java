/*
 * Robolectric tests of the record list on the Downloads screen. Before each test two record
 * folders are created under the app directory's Records folder, each with a media file and an
 * info.txt JSON description. Their modification times differ so the newer one, Dogs, is listed
 * first and Cats second. Tests reach the per-record menu through choose and then check the play
 * intent, the rewritten info.txt, removal together with stopping the record services, and casting
 * through LocalMediaService to a connected device.
 */
package com.weldedex.app.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DLNAService;
import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.functions.FileUtils;
import com.weldedex.app.service.CastCommunicationService;
import com.weldedex.app.service.FileDownloadService;
import com.weldedex.app.service.HLSRecordService;
import com.weldedex.app.service.LocalMediaService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsScreenTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("DB", 0);
    File cats, dogs;

    @Before
    public void twoRecords() throws Exception {
        // Grants both storage permissions before each test, so the flows run with storage access
        // already allowed.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Dogs gets the later time, so it is row 0 and Cats row 1 in the default listing.
        cats = record("100", "Cats", "playlist.m3u8", 1000000);
        dogs = record("200", "Dogs", "dogs.mp4", 2000000);
    }

    /** A record folder as the record services leave it. */
    File record(String no, String name, String file, long modified) throws Exception {
        // The folder is named by the record number, matching the PlaylistFile path written into
        // info.txt.
        File dir = new File(FileUtils.getAppDirectory(app) + "/Records/" + no);
        dir.mkdirs();
        // The playlist has one segment and no end tag; playing is expected to append
        // #EXT-X-ENDLIST, which the first test checks.
        FileUtils.writeFile(dir + "/" + file, "#EXTM3U\n#EXTINF:4,\nmedia_10000.ts\n");
        FileUtils.writeFile(dir + "/info.txt", new JSONObject().put("RecordNo", no).put("RecordName", name).put("Description", "app")
                .put("RecordDate", "01.02.2024 10:00:00").put("PlaylistFile", "/Records/" + no + "/" + file).toString());
        // Set after the files are written, because writing into the folder can change its
        // modification time.
        dir.setLastModified(modified);
        return dir;
    }

    /** Taps the row and picks the menu item (0 Play ... 6 Rename, 7 Remove). */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T choose(Downloads screen, int row, int item) {
        ListView list = screen.findViewById(R.id.recordList);
        shadowOf(list).performItemClick(row);
        // Picks the menu item, then drains every stopped-service record so far, so a test's later
        // getNextStoppedService sees only what its own confirmation stops.
        shadowOf(((AlertDialog) TestSupport.dialog()).getListView()).performItemClick(item);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) ;
        // Returns the latest dialog cast unchecked to whatever type the caller expects; for Play
        // there may be no meaningful dialog and the result is ignored.
        return (T) TestSupport.dialog();
    }

    @Test
    public void listsSearchesAndPlaysRecordsFromMain() {
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", "http://127.0.0.1:1/")).setup().get();
        // The records screen is reached from Main's nav_Record button and built from the intent it
        // started.
        main.findViewById(R.id.nav_Record).performClick();
        Downloads screen = Robolectric.buildActivity(Downloads.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.recordList);
        // Each row shows name, description and date on separate lines; Dogs comes first because of
        // its newer folder time.
        assertEquals("Dogs\napp\n01.02.2024 10:00:00\nCats\napp\n01.02.2024 10:00:00\n", TestSupport.texts(list));
        ((SearchView) screen.searchItem.getActionView()).setQuery("cat", false);
        // The lower-case query "cat" still matches Cats, leaving one row.
        TestSupport.until(() -> list.getCount() == 1);
        // Item 0 plays: the intent must carry record number 100 and the absolute playlist path,
        // and the playlist must be closed with the end tag first.
        choose(screen, 0, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals("100 " + cats + "/playlist.m3u8", play.getStringExtra("MediaNo") + " " + play.getStringExtra("MediaUrl"));
        assertTrue(FileUtils.readFile(cats + "/playlist.m3u8").contains("#EXT-X-ENDLIST"));
    }

    @Test
    public void renameRewritesInfoFile() throws Exception {
        Downloads screen = Robolectric.buildActivity(Downloads.class).setup().get();
        // Row 1 is Cats; item 6 opens the rename dialog prefilled with the current name.
        AlertDialog rename = choose(screen, 1, 6);
        assertEquals("Cats", screen.renameField.getText().toString());
        // Surrounding spaces are expected to be trimmed before the name is saved.
        screen.renameField.setText(" Lions ");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the file write and list refresh finish before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // Only RecordName changes; number, date and playlist path must survive the rewrite.
        JSONObject info = new JSONObject(FileUtils.readFile(cats + "/info.txt"));
        assertEquals("100 Lions 01.02.2024 10:00:00 /Records/100/playlist.m3u8", info.getString("RecordNo") + " " + info.getString("RecordName")
                + " " + info.getString("RecordDate") + " " + info.getString("PlaylistFile"));
        assertTrue(TestSupport.texts(screen.findViewById(R.id.recordList)).contains("Lions"));
    }

    /** Remove asks first; only the record being recorded stops the record services, also before a download has written its path. */
    @Test
    public void removeStopsOnlyTheRunningRecord() {
        Downloads screen = Robolectric.buildActivity(Downloads.class).setup().get();
        ((AlertDialog) choose(screen, 0, 7)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing Dogs while nothing is marked as recording deletes its folder and stops no
        // service.
        TestSupport.until(() -> !dogs.exists());
        assertNull(shadowOf(app).getNextStoppedService());
        // Marks record 100, Cats, as the one being recorded through both keys.
        prefs.edit().putString("RecordMediaPath", "/Records/100").putString("RecordMediaNo", "100").commit();
        screen = Robolectric.buildActivity(Downloads.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((AlertDialog) choose(screen, 0, 7)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 0 is now Cats, the only record left.
        TestSupport.until(() -> !cats.exists());
        // Both services are expected to stop, download first, and both keys to become empty
        // strings, so the joined value is "" and not the "--" of missing keys.
        assertEquals(FileDownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(HLSRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", prefs.getString("RecordMediaPath", "-") + prefs.getString("RecordMediaNo", "-"));
    }

    /** Cast needs the TV: the record goes through the local media server with the subtitle files beside it listed. */
    @Test
    public void castsRecordWithSubtitlesBesideIt() throws Exception {
        // A subtitle file beside the media file, which the cast flow is expected to list.
        FileUtils.writeFile(dogs + "/dogs.srt", "1\n00:00:01,000 --> 00:00:02,000\nWoof\n");
        // A connected device with a DLNA service is set as the static connected device; the
        // finally block resets it so other tests see no device.
        ConnectableDevice tv = new ConnectableDevice("127.0.0.1", "Stand-in TV", Collections.singletonList(new DLNAService()));
        tv.connect();
        CastCommunicationService.connectedDevice = tv;
        try {
            Downloads downloads = Robolectric.buildActivity(Downloads.class).setup().get();
            downloads.getBaseContext().setTheme(R.style.Theme_AppCompat);
            // Row 0 is Dogs; item 2 casts it, which is expected to start LocalMediaService, run
            // here through CastJobsTest.
            choose(downloads, 0, 2);
            ServiceController<LocalMediaService> media = CastJobsTest.run(LocalMediaService.class, shadowOf(app).getNextStartedService());
            TestSupport.until(() -> prefs.contains("SubtitleList"));
            // Lets main-thread work delayed by up to one second run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(dogs + "/dogs.srt", new JSONArray(prefs.getString("SubtitleList", "")).getJSONObject(0).getString("SubtitleUrl"));
            // The device must receive the record from the local media server, its address ending
            // in port 3489 followed by the absolute file path.
            TestSupport.until(() -> CastJobsTest.onTv() != null && CastJobsTest.onTv().getUrl().endsWith(":3489" + dogs + "/dogs.mp4"));
            // Destroys the service started for this test.
            media.destroy();
        } finally {
            CastCommunicationService.connectedDevice = null;
        }
    }
}
