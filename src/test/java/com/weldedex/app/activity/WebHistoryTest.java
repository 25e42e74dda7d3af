/*
 * Robolectric tests of the WebHistory screen and of MediaUtils.saveWebHistory, which keep visited
 * pages as a JSON array under "WebHistoryListJsonData" in the "DB" preferences. The static helpers
 * entries, count, row and pick are shared with MediaHistoryTest and keep no state of their own.
 * Tests cover recording a page from Main and reopening it, the size limit and duplicate handling,
 * search over several fields, and sorting and deleting with the result saved.
 */
package com.weldedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.functions.MediaUtils;
import com.woxthebox.draglistview.DragListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebHistoryTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DB", Context.MODE_PRIVATE);

    /**
     * Reads the arguments as name, description and address triples and builds one entry per
     * triple, numbered from the triple's start index (n0, n3, n6); the argument count must be a
     * multiple of three or the last triple indexes past the array.
     */
    static String entries(String... nameDescriptionUrl) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < nameDescriptionUrl.length; i += 3) {
            list.put(new JSONObject().put("WebHistoryNo", "n" + i).put("WebHistoryName", nameDescriptionUrl[i])
                    .put("Description", nameDescriptionUrl[i + 1]).put("WebHistoryDate", "").put("WebUrl", nameDescriptionUrl[i + 2]));
        }
        return list.toString();
    }

    private WebHistory open(String json) {
        prefs.edit().putString("WebHistoryListJsonData", json).commit();
        WebHistory history = Robolectric.buildActivity(WebHistory.class).setup().get();
        TestSupport.until(() -> history.searchItem != null);
        return history;
    }

    private JSONArray saved() throws Exception {
        return new JSONArray(prefs.getString("WebHistoryListJsonData", "[]"));
    }

    /**
     * Counts entries whose WebUrl equals the address exactly, used to show a re-saved address
     * appears once.
     */
    static int count(JSONArray list, String url) throws Exception {
        int found = 0;
        for (int i = 0; i < list.length(); i++) {
            found += list.getJSONObject(i).getString("WebUrl").equals(url) ? 1 : 0;
        }
        return found;
    }

    /**
     * Waits until at least index + 1 rows are laid out in the drag list's RecyclerView and returns
     * that child, so the index counts laid-out rows and suits short lists only.
     */
    static View row(android.app.Activity screen, int index) {
        RecyclerView list = ((DragListView) screen.findViewById(R.id.webHistoryDragList)).getRecyclerView();
        TestSupport.until(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    /**
     * Waits for a dialog and clicks the list item at that position, using the same number as
     * position and id, then lets the click's work settle.
     */
    static void pick(int item) {
        TestSupport.until(() -> TestSupport.dialog() != null);
        ((AlertDialog) TestSupport.dialog()).getListView().performItemClick(null, item, item);
        TestSupport.until(() -> true);
    }

    @Test
    public void recordsThePagesOfMainAndOpensOneAgain() throws Exception {
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", "http://example.com/first")).setup().get();
        // The page-finished callback is called by hand because no real load happens; it is what
        // records the page.
        shadowOf(main.webView).getWebViewClient().onPageFinished(main.webView, "http://example.com/first");
        TestSupport.until(() -> prefs.getString("WebHistoryListJsonData", "").contains("first"));
        // A second page is loaded so the final reload can only come from the history row.
        main.webView.loadUrl("http://example.com/second");
        shadowOf(main).clickMenuItem(R.id.action_WebHistory);
        WebHistory history = Robolectric.buildActivity(WebHistory.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.texts(row(history, 0)).contains("http://example.com/first"));
        row(history, 0).performClick();
        TestSupport.until(history::isFinishing);
        assertEquals("http://example.com/first", shadowOf(main.webView).getLastLoadedUrl());
        // The address goes to this app alone.
        for (Intent sent : shadowOf(history.getApplication()).getBroadcastIntents()) {
            if (sent.getAction().endsWith(".receiver.WebBrowserGo")) {
                assertEquals(main.getPackageName(), sent.getPackage());
            }
        }
    }

    @Test
    public void keepsNewestFirstWithoutRepeatsUpTo1001() throws Exception {
        // 3003 slots hold 1001 triples, so the list starts at the limit.
        String[] old = new String[3003];
        for (int i = 0; i < 1001; i++) {
            old[3 * i] = "p" + i;
            old[3 * i + 1] = "";
            old[3 * i + 2] = "http://h/" + i;
        }
        prefs.edit().putString("WebHistoryListJsonData", entries(old)).commit();
        // The new entry on top pushes h/1000 off, so the length stays 1001 and index 1000 holds
        // h/999.
        MediaUtils.saveWebHistory(prefs, "x", "New", "", "now", "http://h/new");
        TestSupport.until(() -> prefs.getString("WebHistoryListJsonData", "").contains("New"));
        JSONArray list = saved();
        assertEquals(1001, list.length());
        assertEquals("http://h/999", list.getJSONObject(1000).getString("WebUrl"));
        // Re-saving h/3 must move it to the top instead of adding a copy, leaving 1000 entries
        // with h/3 once at index 0.
        MediaUtils.saveWebHistory(prefs, "y", "Again", "", "now", "http://h/3");
        TestSupport.until(() -> prefs.getString("WebHistoryListJsonData", "").contains("Again"));
        list = saved();
        assertEquals(1000, list.length());
        assertEquals("http://h/3", list.getJSONObject(0).getString("WebUrl"));
        assertEquals(1, count(list, "http://h/3"));
        // Saving also stores the address as LastWebSite.
        assertEquals("http://h/3", prefs.getString("LastWebSite", ""));

        // With web history off the address is still stored as LastWebSite, the change waited for,
        // while the list keeps its 1000 entries.
        prefs.edit().putBoolean("DisableWebHistory", true).commit();
        MediaUtils.saveWebHistory(prefs, "z", "Hidden", "", "now", "http://h/hidden");
        TestSupport.until(() -> prefs.getString("LastWebSite", "").equals("http://h/hidden"));
        assertEquals(1000, saved().length());
    }

    @Test
    public void searchMatchesNameDescriptionAndAddress() throws Exception {
        // "Kitchen" matches by name in any case, "kitchen tips" by description and kitchen.net by
        // address, so KITCHEN finds 3 of 4 and the empty query shows all 4 again.
        WebHistory history = open(entries("Kitchen", "", "http://a.com", "B", "kitchen tips", "http://b.com",
                "C", "", "http://kitchen.net", "D", "", "http://d.com"));
        SearchView search = (SearchView) history.searchItem.getActionView();
        // The search action is expanded before any query is set.
        history.searchItem.expandActionView();
        search.setQuery("KITCHEN", false);
        TestSupport.until(() -> history.adapter.getItemCount() == 3);
        search.setQuery("tips", false);
        TestSupport.until(() -> history.adapter.getItemCount() == 1);
        search.setQuery("", false);
        TestSupport.until(() -> history.adapter.getItemCount() == 4);
    }

    @Test
    public void reorderAndDeletesAreKeptAfterSave() throws Exception {
        WebHistory history = open(entries("A", "", "http://a.com", "B", "", "http://b.com", "C", "", "http://c.com"));
        shadowOf(history).clickMenuItem(R.id.action_Sort);
        // Moves C from position 2 to 0 in the adapter and reports the same move to a fresh drag
        // listener, imitating the end of a drag.
        history.adapter.changeItemPosition(2, 0);
        new WebHistoryDragListener(history).onItemDragEnded(2, 0);
        // The new order C, A, B is written only when sort mode is completed.
        history.findViewById(R.id.sortCompleted).performClick();
        TestSupport.until(() -> prefs.getString("WebHistoryListJsonData", "").indexOf("c.com") < prefs.getString("WebHistoryListJsonData", "").indexOf("a.com"));
        assertEquals("http://b.com", saved().getJSONObject(2).getString("WebUrl"));

        // Row 1 is A after the move; menu item 4 deletes just that entry, leaving two.
        row(history, 1).performLongClick();
        pick(4);
        TestSupport.until(() -> !prefs.getString("WebHistoryListJsonData", "").contains("a.com"));
        assertEquals(2, saved().length());
        // Item 5 clears everything after confirmation; the stored list becomes "[]" and the empty
        // view is shown.
        row(history, 0).performLongClick();
        pick(5);
        ((AlertDialog) TestSupport.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> prefs.getString("WebHistoryListJsonData", "").equals("[]"));
        TestSupport.until(() -> history.findViewById(R.id.webHistoryDragListEmpty).getVisibility() == View.VISIBLE);
    }
}
