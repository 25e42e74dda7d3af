/*
 * Tests the Gallery screen opened from Main's menu, using files written to external storage: a
 * video under Movies and an audio file at the storage root. MediaIndex is registered for the media
 * authority. It answers each query with one row holding the video's path when the address has a
 * video segment, and the audio's path otherwise. Before each test, storage permissions are
 * granted, the gallery's opening dialog is accepted, and the setup waits for it to close. tab
 * switches pager pages, list waits for a page's list to exist, and names reads the file names a
 * list shows.
 */
package com.weldedex.app.activity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.playertype.MainPlayer;

import app.adapter.GalleryFileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Static because Robolectric creates MediaIndex itself, and the provider must still see the
     * paths set before each test.
     */
    static File video, audio;

    /** The device's media index: lists the files put in storage, videos or audio by the address asked. */
    public static class MediaIndex extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uses the caller's projection as its columns and puts the file path in the first one.
            MatrixCursor cursor = new MatrixCursor(projection);
            // For example, an address with a video segment yields clip.mp4's path; any other
            // address yields song.mp3's path.
            cursor.addRow(new Object[]{(uri.getPathSegments().contains("video") ? video : audio).getPath()});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Gallery gallery;

    @Before
    public void openFromMain() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File folder = new File(storage, "Movies");
        folder.mkdirs();
        // Each file gets 16 zero bytes, so content read back later can be checked by its length.
        video = Files.write(new File(folder, "clip.mp4").toPath(), new byte[16]).toFile();
        audio = Files.write(new File(storage, "song.mp3").toPath(), new byte[16]).toFile();
        // Registered under the media authority that MediaStore addresses use, so the gallery's
        // queries reach this provider.
        Robolectric.setupContentProvider(MediaIndex.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", "http://127.0.0.1:1/")).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_Gallery);
        gallery = Robolectric.buildActivity(Gallery.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((AlertDialog) TestSupport.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> TestSupport.dialog() == null);
    }

    private ListView list(int id) {
        // Waits until the pager page that holds this list has created it.
        TestSupport.until(() -> gallery.findViewById(id) != null);
        return gallery.findViewById(id);
    }

    /**
     * Selecting a tab starts the pager moving. Idling, calling computeScroll twice and idling
     * again lets it settle on the page and build its view.
     */
    private void tab(int index) {
        ((TabLayout) gallery.findViewById(R.id.tab_layout)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = gallery.findViewById(R.id.pager);
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tabsListStorageAndAVideoPlays() throws Exception {
        // Each list shows one file, matching the one row the provider returns. Moving to the file
        // tab and back must leave the video list filled.
        assertEquals(1, list(R.id.videoList).getCount());
        assertEquals(1, list(R.id.audioList).getCount());
        tab(2);
        tab(0);
        assertEquals(1, list(R.id.videoList).getCount());
        ListView videos = list(R.id.videoList);
        // The first option in the item's dialog plays the file in MainPlayer, with its path as
        // MediaUrl.
        videos.performItemClick(null, 0, 0);
        ((AlertDialog) TestSupport.dialog()).getListView().performItemClick(null, 0, 0);
        Intent player = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getPath(), player.getStringExtra("MediaUrl"));

        // Another app's player gets the file as content it may read.
        videos.performItemClick(null, 0, 0);
        ((AlertDialog) TestSupport.dialog()).getListView().performItemClick(null, 1, 1);
        Intent other = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("content", other.getData().getScheme());
        assertTrue((other.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The 16 bytes written in setup must come back through the content address.
        assertEquals(16, gallery.getContentResolver().openInputStream(other.getData()).readAllBytes().length);
    }

    @Test
    public void fileBrowserGoesIntoFoldersAndUp() {
        tab(2);
        ListView files = list(R.id.fileList);
        List<String> root = names(files);
        // The browser opens at the storage root with Up first. Entering Movies lists Up and
        // clip.mp4, and Up returns to the same root listing.
        assertEquals("Up", root.get(0));
        assertTrue(root.containsAll(Arrays.asList("Movies", "song.mp3")));
        files.performItemClick(null, root.indexOf("Movies"), 0);
        assertEquals(Arrays.asList("Up", "clip.mp4"), names(files));
        files.performItemClick(null, 0, 0);
        assertEquals(root, names(files));
    }

    /**
     * Reads each row as a GalleryFileItem, so it works only on the file browser's list.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((GalleryFileItem) list.getItemAtPosition(i)).getName());
        }
        return names;
    }
}
