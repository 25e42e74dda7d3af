/*
 * Robolectric tests of the media history, kept as a JSON array under "MediaHistoryListJsonData" in
 * the "DB" preferences. Opening a detected media link in Main must record the page it came from,
 * and the MediaHistory screen must list that page, reopen it, reorder entries and delete them. The
 * storage rules are driven directly through MediaUtils.saveMediaHistory. Row lookup, dialog item
 * picking and URL counting come from WebHistoryTest, so both history screens are checked with the
 * same helpers. Writes are awaited by polling the stored string with TestSupport.until.
 */
package com.weldedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.functions.MediaUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adapter.DownloadItem;

import static com.weldedex.app.activity.WebHistoryTest.count;
import static com.weldedex.app.activity.WebHistoryTest.pick;
import static com.weldedex.app.activity.WebHistoryTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaHistoryTest {
    /**
     * Same preference file the screens and MediaUtils read and write, so whatever a test puts here
     * is what the code under test sees.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DB", Context.MODE_PRIVATE);

    /**
     * Raw stored JSON text; a missing key reads as "[]", which is also the value the delete-all
     * case waits for.
     */
    private String saved() {
        return prefs.getString("MediaHistoryListJsonData", "[]");
    }

    @Test
    public void recordsThePageWhereMediaIsOpenedAndOpensItAgain() {
        // Main starts at the page that should end up in the history, so the recorded address can
        // be told apart from the other page loaded later.
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", "http://example.com/videos")).setup().get();
        // One detected media item is added by hand, so the media list dialog has a row 0 without
        // any page playing media.
        main.mediaItems.add(new DownloadItem("Clip", "http://example.com/clip.mp4", "mp4", null, null));
        main.findViewById(R.id.mediaListButton).performClick();
        ((ListView) TestSupport.dialog().findViewById(R.id.mediaLinks)).performItemClick(null, 0, 0);
        // Choosing item 5 of the menu opened by the row click is expected to store the page; the
        // save is polled for rather than read at once.
        pick(5);
        TestSupport.until(() -> saved().contains("videos"));
        // Moving the browser elsewhere first means the final reload can only come from the history
        // row.
        main.webView.loadUrl("http://example.com/other");
        shadowOf(main).clickMenuItem(R.id.action_MediaHistory);
        // The history screen is built from the intent Main actually started, so any extras Main
        // passes are used.
        MediaHistory history = Robolectric.buildActivity(MediaHistory.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.texts(row(history, 0)).contains("http://example.com/videos"));
        row(history, 0).performClick();
        // Tapping a row is expected to send the address back to Main and close the screen.
        TestSupport.until(history::isFinishing);
        assertEquals("http://example.com/videos", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void keepsNewestFirstWithoutRepeatsUpTo1001() throws Exception {
        // Fills the list to 1001 entries, h/0 first, so the limit is already reached before the
        // first save.
        JSONArray old = new JSONArray();
        for (int i = 0; i < 1001; i++) {
            old.put(new JSONObject().put("MediaHistoryNo", "").put("MediaHistoryName", "").put("Description", "")
                    .put("MediaHistoryDate", "").put("WebUrl", "http://h/" + i));
        }
        prefs.edit().putString("MediaHistoryListJsonData", old.toString()).commit();
        // Saving at the limit puts the new entry on top and drops the oldest, h/1000, so the
        // length stays 1001 and index 1000 holds h/999.
        MediaUtils.saveMediaHistory(prefs, "x", "New", "", "now", "http://h/new");
        TestSupport.until(() -> saved().contains("New"));
        JSONArray list = new JSONArray(saved());
        assertEquals(1001, list.length());
        assertEquals("http://h/999", list.getJSONObject(1000).getString("WebUrl"));
        // Re-saving h/3, which is already stored, is expected to move it to the top rather than
        // add a copy, leaving it once at index 0 and 1000 entries in all.
        MediaUtils.saveMediaHistory(prefs, "y", "Again", "", "now", "http://h/3");
        TestSupport.until(() -> saved().contains("Again"));
        list = new JSONArray(saved());
        assertEquals(1000, list.length());
        assertEquals("http://h/3", list.getJSONObject(0).getString("WebUrl"));
        assertEquals(1, count(list, "http://h/3"));

        // With DisableMediaHistory set nothing must be written, so there is no change to poll for;
        // a fixed sleep gives any background write time to appear.
        prefs.edit().putBoolean("DisableMediaHistory", true).commit();
        MediaUtils.saveMediaHistory(prefs, "z", "Hidden", "", "now", "http://h/hidden");
        Thread.sleep(500);
        assertFalse(saved().contains("Hidden"));
    }

    @Test
    public void reorderAndDeletesAreKeptAfterSave() throws Exception {
        JSONArray list = new JSONArray();
        for (String name : new String[]{"a", "b", "c"}) {
            list.put(new JSONObject().put("MediaHistoryNo", name).put("MediaHistoryName", name).put("Description", "")
                    .put("MediaHistoryDate", "").put("WebUrl", "http://" + name + ".com"));
        }
        prefs.edit().putString("MediaHistoryListJsonData", list.toString()).commit();
        // Opened without extras; the list comes straight from the stored JSON.
        MediaHistory history = Robolectric.buildActivity(MediaHistory.class).setup().get();
        // searchItem is set once the options menu exists, after which the screen can take menu
        // clicks.
        TestSupport.until(() -> history.searchItem != null);
        // Sort mode is entered first; the drag is then imitated by moving the adapter item and
        // calling the drag listener's end callback by hand, since a real drag does both.
        shadowOf(history).clickMenuItem(R.id.action_Sort);
        history.adapter.changeItemPosition(2, 0);
        new MediaHistoryDragListener(history).onItemDragEnded(2, 0);
        // Only the sort-completed button writes the new order, c, a, b, so b ends at index 2.
        history.findViewById(R.id.sortCompleted).performClick();
        TestSupport.until(() -> saved().indexOf("c.com") < saved().indexOf("a.com"));
        assertEquals("http://b.com", new JSONArray(saved()).getJSONObject(2).getString("WebUrl"));

        // After the move row 1 holds a; item 4 of its long-press menu deletes just that entry,
        // leaving two.
        row(history, 1).performLongClick();
        pick(4);
        TestSupport.until(() -> !saved().contains("a.com"));
        assertEquals(2, new JSONArray(saved()).length());
        // Item 5 is delete-all, which asks for confirmation before the stored array becomes "[]".
        row(history, 0).performLongClick();
        pick(5);
        ((AlertDialog) TestSupport.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> saved().equals("[]"));
        // An empty list must also show the empty placeholder, which uses the web history layout
        // id.
        TestSupport.until(() -> history.findViewById(R.id.webHistoryDragListEmpty).getVisibility() == View.VISIBLE);
    }
}
