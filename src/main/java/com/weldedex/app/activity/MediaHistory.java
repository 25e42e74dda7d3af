/*
 * Screen for the saved media history. onCreate reads the JSON list from the "DB" preferences into
 * two index-aligned lists, items and itemIds. The adapter, the drag list, and the search and menu
 * listeners all read and change these lists. Leaving drag mode writes the list back on a
 * background thread through MediaHistorySaver. A broadcast receiver stays registered from onCreate
 * to onDestroy, and opening an entry sends its address to the browser and closes the screen.
 */
package com.weldedex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.BookmarkItem;
import app.adapter.WebHistoryAdapter;

/**
 * Lists the played media stored as a JSON array in preferences, with search, drag-to-reorder and
 * opening an entry in the browser. Shares the web history layouts.
 */
public class MediaHistory extends AppCompatActivity {
    private Button sortButton;
    private DragListView dragList;
    SharedPreferences prefs;
    String historyJson;
    String searchQuery = "";
    MenuItem searchItem;
    MenuItem sortItem;
    TextView emptyView;
    List<BookmarkItem> items = new ArrayList<>();
    /**
     * Kept parallel to items: entry i holds i as its id plus an empty string, as set in onCreate.
     */
    ArrayList<Pair<Long, String>> itemIds = new ArrayList<>();
    WebHistoryAdapter adapter;
    /**
     * Created with the field so that onDestroy unregisters the same instance onCreate registered.
     */
    BroadcastReceiver receiver = new MediaHistoryReceiver(this);

    @Override
    public void onBackPressed() {
        // While dragging, back only leaves drag mode, which also saves the order. A second back
        // closes the screen.
        if (dragList.isDragEnabled()) {
            setDragMode(false);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("DB", MODE_PRIVATE);
        // The theme must be set before setContentView to take effect. The same flag also goes to
        // the adapter and the drag item for row styling.
        boolean darkTheme = prefs.getBoolean("UseDarkTheme", false);
        if (darkTheme) {
            setTheme(R.style.BlackTheme);
        }
        setContentView(R.layout.activity_webhistory);
        AppUtils.setFullScreen(true, getWindow());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        sortButton = findViewById(R.id.sortCompleted);
        sortButton.setOnClickListener(new MediaHistorySortDoneClickListener(this));
        adapter = new WebHistoryAdapter(this, itemIds, items, R.layout.webhistorydraglistlistviewrow, R.id.DragLogo, false, darkTheme);
        dragList = findViewById(R.id.webHistoryDragList);
        dragList.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragList.setAdapter(adapter, true);
        dragList.setCanDragHorizontally(false);
        dragList.setCustomDragItem(new WebHistory.WebHistoryDragItem(this, R.layout.webhistorydraglistlistviewrow, darkTheme));
        // Dragging starts off and is turned on only through setDragMode.
        dragList.setDragEnabled(false);
        dragList.setLayoutManager(new LinearLayoutManager(this));
        dragList.setDragListListener(new MediaHistoryDragListener(this));
        emptyView = findViewById(R.id.webHistoryDragListEmpty);
        // A missing key reads as "[]", which gives an empty list.
        historyJson = prefs.getString("MediaHistoryListJsonData", "[]");
        registerReceiver(receiver, new IntentFilter(getPackageName() + ".receiver.MediaHistory"));
        // A malformed array, or an entry missing any of the five keys, stops the loop at that
        // point. Entries read before it stay listed.
        try {
            JSONArray jsonArray = new JSONArray(historyJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                // Ids are array positions, so three entries get 0, 1 and 2, and both lists grow
                // together.
                itemIds.add(new Pair<>((long) i, ""));
                items.add(new BookmarkItem(jObj.getString("MediaHistoryNo"), jObj.getString("MediaHistoryName"), jObj.getString("Description"), jObj.getString("MediaHistoryDate"), jObj.getString("WebUrl")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        emptyView.setVisibility(itemIds.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.webhistory_menu, menu);
        // Both items are kept for setDragMode and the search focus listener, which show and hide
        // them.
        searchItem = menu.findItem(R.id.action_Search);
        sortItem = menu.findItem(R.id.action_Sort);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextFocusChangeListener(new MediaHistorySearchFocusListener(this));
        searchView.setOnQueryTextListener(new MediaHistorySearchListener(this));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws, and here that is only logged.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_Sort) {
            // Sort toggles drag mode, and turning it off saves.
            setDragMode(!dragList.isDragEnabled());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call starts a new thread, keeping the preference write off the UI thread.
     */
    final void startBackgroundSave() {
        new Thread(new MediaHistorySaver(this)).start();
    }

    public void showItemMenu(BookmarkItem item) {
        // While dragging, taps on rows do nothing, so the menu and opening are offered only
        // outside drag mode.
        if (!dragList.isDragEnabled()) {
            CharSequence[] menus = {getString(R.string.bookmark_menu_Open), getString(R.string.bookmark_menu_Copy),
                    getString(R.string.bookmark_menu_Share), getString(R.string.bookmark_menu_Sort),
                    getString(R.string.bookmark_menu_Delete), getString(R.string.bookmark_menu_DeleteAll)};
            // MediaHistoryMenuListener gets the chosen index in the order of this array, from Open
            // at 0 to Delete All at 5.
            new AlertDialog.Builder(this).setTitle(item.getName()).setItems(menus, new MediaHistoryMenuListener(this, item)).create().show();
        }
    }

    public void openInBrowser(BookmarkItem item) {
        if (!dragList.isDragEnabled()) {
            Intent intent = new Intent();
            // The broadcast is limited to this app's package and carries the entry's address under
            // "WebUrl".
            intent.setAction(getPackageName() + ".receiver.WebBrowserGo");
            intent.putExtra("WebUrl", item.getUrl());
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Any mode change drops the search query and collapses the search view first, so no filter
     * text survives the switch.
     */
    void setDragMode(boolean dragMode) {
        searchQuery = "";
        // searchItem and sortItem are assigned in onCreateOptionsMenu, so this needs the menu to
        // exist.
        searchItem.collapseActionView();
        dragList.setDragEnabled(dragMode);
        searchItem.setVisible(!dragMode);
        // Entering drag mode shows sort. Leaving it does not hide sort, which the search focus
        // listener also controls.
        if (dragMode) {
            sortItem.setVisible(true);
        }
        adapter.setDragMode(dragMode);
        sortButton.setVisibility(dragMode ? View.VISIBLE : View.GONE);
        if (!dragMode) {
            // Leaving drag mode always saves, even if nothing moved. This also covers back and the
            // sort-done button.
            startBackgroundSave();
        }
        adapter.notifyDataSetChanged();
        adapter.refresh();
    }
}
