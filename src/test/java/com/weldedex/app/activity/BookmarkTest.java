/*
 * Tests the Bookmark activity against the "DB" shared preferences, where bookmarks are kept as a
 * JSON array under BookmarkListJsonData. The helpers seed that array, open the activity, wait for
 * laid-out rows and fill the add dialog. Writes are observed by polling the stored string with
 * until rather than reading it once. The cases cover adding the page Main shows and reopening it,
 * prefixing http, case-insensitive search over three fields, keeping a drag reorder, and ids after
 * a delete.
 */
package com.weldedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    /**
     * This is the same file and key the activity reads, so a value stored with commit here is seen
     * by the next Bookmark built.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DB", Context.MODE_PRIVATE);

    /**
     * Seeds the list before the activity is built, then waits until searchItem is non-null so
     * tests that search can use it at once.
     */
    private Bookmark open(String json) {
        prefs.edit().putString("BookmarkListJsonData", json).commit();
        Bookmark bookmark = Robolectric.buildActivity(Bookmark.class).setup().get();
        TestSupport.until(() -> bookmark.searchItem != null);
        return bookmark;
    }

    /**
     * Builds one stored entry by plain concatenation with a fixed date. Arguments are not escaped,
     * so they must not contain quotes or backslashes.
     */
    private static String entry(String no, String name, String description, String url) {
        return "{\"BookmarkNo\":\"" + no + "\",\"BookmarkName\":\"" + name + "\",\"Description\":\"" + description
                + "\",\"BookmarkDate\":\"01.01.2020 00:00:00\",\"WebUrl\":\"" + url + "\"}";
    }

    /**
     * Waits until the recycler has laid out more than index children, then returns the child at
     * that position among the laid-out rows.
     */
    private static View row(Bookmark bookmark, int index) {
        RecyclerView list = ((DragListView) bookmark.findViewById(R.id.bookmarkDragList)).getRecyclerView();
        TestSupport.until(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    /**
     * Sets the name and, unless url is null, the address; a null url keeps whatever the dialog
     * already holds. Then waits until no dialog is showing.
     */
    private static void fillDialog(String name, String url) {
        AlertDialog dialog = (AlertDialog) TestSupport.dialog();
        ((EditText) dialog.findViewById(R.id.BookmarkName)).setText(name);
        if (url != null) {
            ((EditText) dialog.findViewById(R.id.WebUrl)).setText(url);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> TestSupport.dialog() == null);
    }

    /**
     * Undoes escaped slashes, since the stored JSON can write "/" as "\/", and the contains checks
     * use plain addresses.
     */
    private String saved() {
        return prefs.getString("BookmarkListJsonData", "[]").replace("\\/", "/");
    }

    @Test
    public void bookmarksThePageOfMainAndOpensItAgain() {
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", "http://example.com/page")).setup().get();
        // addBookmark on the activity started from Main adds the page Main shows, which is why
        // fillDialog gets no url and the store must come to contain /page.
        main.findViewById(R.id.nav_Bookmark).performClick();
        Bookmark bookmark = Robolectric.buildActivity(Bookmark.class, shadowOf(main).getNextStartedActivity()).setup().get();
        bookmark.findViewById(R.id.addBookmark).performClick();
        fillDialog("Example", null);
        TestSupport.until(() -> saved().contains("http://example.com/page"));

        // Main moves to another page first, so the final check proves that tapping the row loaded
        // the bookmark rather than leaving the current page.
        main.webView.loadUrl("http://example.com/other");
        Bookmark again = Robolectric.buildActivity(Bookmark.class).setup().get();
        assertTrue(TestSupport.texts(row(again, 0)).contains("Example"));
        row(again, 0).performClick();
        TestSupport.until(again::isFinishing);
        assertEquals("http://example.com/page", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void dialogPrefixesHttpAndRefusesNoAddress() {
        Bookmark bookmark = open("[]");
        bookmark.findViewById(R.id.newBookmark).performClick();
        fillDialog("Plain", "example.org/a");
        TestSupport.until(() -> saved().contains("example.org"));
        bookmark.findViewById(R.id.newBookmark).performClick();
        fillDialog("Broken", "no address here");
        assertEquals(1, bookmark.bookmarks.size());
        assertEquals("http://example.org/a", bookmark.bookmarks.get(0).getUrl());
    }

    @Test
    public void searchMatchesNameDescriptionAndAddress() {
        // Four entries where the word is in the name of the first, the description of the second
        // and the address of the third. "KITCHEN" must match three whatever the case, "tips" only
        // the description, and an empty query restores all four.
        Bookmark bookmark = open("[" + entry("1", "Kitchen", "", "http://a.com") + "," + entry("2", "B", "kitchen tips", "http://b.com")
                + "," + entry("3", "C", "", "http://kitchen.net") + "," + entry("4", "D", "", "http://d.com") + "]");
        SearchView search = (SearchView) bookmark.searchItem.getActionView();
        bookmark.searchItem.expandActionView();
        search.setQuery("KITCHEN", false);
        TestSupport.until(() -> bookmark.adapter.getItemCount() == 3);
        search.setQuery("tips", false);
        TestSupport.until(() -> bookmark.adapter.getItemCount() == 1);
        search.setQuery("", false);
        TestSupport.until(() -> bookmark.adapter.getItemCount() == 4);
    }

    @Test
    public void reorderIsKeptAfterSave() {
        Bookmark bookmark = open("[" + entry("1", "A", "", "http://a.com") + "," + entry("2", "B", "", "http://b.com")
                + "," + entry("3", "C", "", "http://c.com") + "]");
        // Imitates dragging the last row to the top: move it in the adapter, fire the listener's
        // end callback, then save with sortCompleted. Order A,B,C becomes C,A,B.
        bookmark.setDragMode(true);
        bookmark.adapter.changeItemPosition(2, 0);
        new BookmarkDragListener(bookmark).onItemDragEnded(2, 0);
        bookmark.findViewById(R.id.sortCompleted).performClick();
        // The save is done once c.com precedes a.com in the stored JSON; a new Bookmark then reads
        // C first and B last.
        TestSupport.until(() -> saved().indexOf("c.com") < saved().indexOf("a.com"));
        Bookmark again = Robolectric.buildActivity(Bookmark.class).setup().get();
        assertEquals("http://c.com", again.bookmarks.get(0).getUrl());
        assertEquals("http://b.com", again.bookmarks.get(2).getUrl());
    }

    @Test
    public void newBookmarkAfterDeleteGetsAnUnusedId() {
        Bookmark bookmark = open("[" + entry("1", "A", "", "http://a.com") + "," + entry("2", "B", "", "http://b.com")
                + "," + entry("3", "C", "", "http://c.com") + "]");
        // Long-pressing the first row opens a menu whose item at position 5 deletes bookmark A, as
        // the later wait for a.com leaving the store confirms.
        row(bookmark, 0).performLongClick();
        TestSupport.until(() -> TestSupport.dialog() != null);
        ((AlertDialog) TestSupport.dialog()).getListView().performItemClick(null, 5, 5);
        bookmark.findViewById(R.id.newBookmark).performClick();
        fillDialog("D", "http://d.com");
        TestSupport.until(() -> saved().contains("d.com") && !saved().contains("a.com"));
        // After one delete and one add, three entries remain, so three distinct ids are required;
        // a new id equal to 2 or 3 would leave the set at two.
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < bookmark.adapter.getItemCount(); i++) {
            ids.add(bookmark.adapter.getUniqueItemId(i));
        }
        assertEquals(3, ids.size());
    }
}
