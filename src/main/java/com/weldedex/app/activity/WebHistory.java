/*
 * Shows the web history screen. It loads a JSON list of visited pages from the "DB" preferences
 * into parallel positions and items lists and displays them in a draggable list. From there the
 * user can search, reorder, open, copy, share or delete entries. The adapter holds the same two
 * list objects, so filling them in loadItems is enough for it to show them. Turning edit mode off
 * saves the list on a new thread. Opening an entry broadcasts its URL to this app's browser
 * receiver and closes the screen.
 */
package com.weldedex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.BookmarkItem;
import app.adapter.WebHistoryAdapter;

public class WebHistory
        extends AppCompatActivity
{
    /**
     * Done button, shown only while edit mode is on.
     */
    private Button sortButton;
    SharedPreferences prefs;
    /**
     * Raw JSON text read from preferences in onCreate and parsed by loadItems.
     */
    String jsonData;
    /**
     * Current search text; setEditMode resets it to empty whenever the mode changes.
     */
    String searchText = "";
    MenuItem searchItem;
    MenuItem sortItem;
    TextView emptyView;
    List<BookmarkItem> items;
    /**
     * One entry per item, holding the item's load index as its id and an empty label; the adapter
     * receives this list together with items.
     */
    ArrayList<Pair<Long, String>> positions;
    WebHistoryAdapter adapter;
    private DragListView dragList;
    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver;

    /**
     * The lists and the receiver are created here so that onCreate can hand non-null objects to
     * the adapter and to registerReceiver.
     */
    public WebHistory() {
        this.positions = new ArrayList<>();
        this.items = new ArrayList<>();
        this.receiver = new WebHistoryReceiver(this);
    }

    /**
     * Back first leaves edit mode, which also saves; only a second back closes the screen.
     */
    public void onBackPressed() {
        if (this.dragList.isDragEnabled()) {
            this.setEditMode(false);
        } else {
            this.finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the layout is inflated with it.
        this.prefs = this.getSharedPreferences("DB", Context.MODE_PRIVATE);
        // If the key is unset, the light theme is used.
        boolean darkTheme = this.prefs.getBoolean("UseDarkTheme", false);
        if (darkTheme) {
            this.setTheme(R.style.BlackTheme);
        }
        this.setContentView(R.layout.activity_webhistory);
        AppUtils.setFullScreen(true, this.getWindow());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.sortButton = this.findViewById(R.id.sortCompleted);
        this.sortButton.setOnClickListener(new WebHistorySortDoneClickListener(this));
        // The adapter receives the same positions and items objects that loadItems fills a few
        // steps later, so the adapter does not need to be created again after loading.
        this.adapter = new WebHistoryAdapter(this, this.positions, this.items, R.layout.webhistorydraglistlistviewrow, R.id.DragLogo, false, darkTheme);
        this.dragList = this.findViewById(R.id.webHistoryDragList);
        this.dragList.getRecyclerView().setVerticalScrollBarEnabled(true);
        this.dragList.setAdapter(this.adapter, true);
        this.dragList.setCanDragHorizontally(false);
        this.dragList.setCustomDragItem(new WebHistoryDragItem(this, R.layout.webhistorydraglistlistviewrow, darkTheme));
        // Dragging starts off and is turned on only by setEditMode(true).
        this.dragList.setDragEnabled(false);
        this.dragList.setLayoutManager(new LinearLayoutManager(this));
        this.dragList.setDragListListener(new WebHistoryDragListener(this));
        this.emptyView = this.findViewById(R.id.webHistoryDragListEmpty);
        // A missing key gives an empty array, so a first run loads zero items and shows the empty
        // message.
        this.jsonData = this.prefs.getString("WebHistoryListJsonData", "[]");
        IntentFilter filter = new IntentFilter();
        // The action is the package name plus ".receiver.WebHistory", so it differs for each
        // installed package name.
        filter.addAction(this.getPackageName() + ".receiver.WebHistory");
        this.registerReceiver(this.receiver, filter);
        this.loadItems();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.webhistory_menu, menu);
        // The menu items are kept for setEditMode, which collapses and hides search; setEditMode
        // therefore needs this method to have run first.
        this.searchItem = menu.findItem(R.id.action_Search);
        this.sortItem = menu.findItem(R.id.action_Sort);
        SearchView searchView = (SearchView) this.searchItem.getActionView();
        searchView.setOnQueryTextFocusChangeListener(new WebHistorySearchFocusListener(this));
        searchView.setOnQueryTextListener(new WebHistorySearchListener(this));
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch only logs it.
            this.unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home/up behaves like back and the sort item toggles edit mode; every item is still
        // passed to the superclass.
        if (id != android.R.id.home) {
            if (id == R.id.action_Sort) {
                if (this.dragList.isDragEnabled()) {
                    this.setEditMode(false);
                } else {
                    this.setEditMode(true);
                }
            }
        } else {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call starts its own new thread running WebHistorySaveTask.
     */
    final void saveInBackground() {
        Thread thread = new Thread(new WebHistorySaveTask(this));
        thread.start();
    }

    private void loadItems() {
        try {
            // Both lists are cleared first, so a reload replaces the entries instead of adding to
            // them.
            this.positions.clear();
            this.items.clear();
            JSONArray jsonArray = new JSONArray(this.jsonData);

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                // The pair id is the load index, so entries 0, 1 and 2 get ids 0L, 1L and 2L.
                this.positions.add(new Pair<>(Long.valueOf(i), ""));
                // A missing key throws a JSONException, which the catch logs. That ends the loop,
                // and only the entries read before the bad one are kept.
                this.items.add(new BookmarkItem(jObj.getString("WebHistoryNo"), jObj.getString("WebHistoryName"), jObj.getString("Description"), jObj.getString("WebHistoryDate"), jObj.getString("WebUrl")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The empty message shows only when nothing loaded.
        if (this.positions.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * While dragging is on, no menu is shown. The order of the six entries below sets the indices
     * 0 to 5 that WebHistoryMenuListener receives.
     */
    public void showItemMenu(BookmarkItem item) {
        if (!this.dragList.isDragEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(item.getName());
            List<CharSequence> menus = new ArrayList<>();
            menus.add(this.getString(R.string.bookmark_menu_Open));
            menus.add(this.getString(R.string.bookmark_menu_Copy));
            menus.add(this.getString(R.string.bookmark_menu_Share));
            menus.add(this.getString(R.string.bookmark_menu_Sort));
            menus.add(this.getString(R.string.bookmark_menu_Delete));
            menus.add(this.getString(R.string.bookmark_menu_DeleteAll));
            builder.setItems(menus.toArray(new CharSequence[menus.size()]), new WebHistoryMenuListener(this, item));
            builder.create().show();
        }

    }

    /**
     * Both branches clear the search text and collapse the search view, so the list is not left
     * filtered; leaving edit mode also saves the new order.
     */
    void setEditMode(boolean editMode) {
        this.searchText = "";
        this.searchItem.collapseActionView();
        if (editMode) {
            this.dragList.setDragEnabled(true);
            this.searchItem.setVisible(false);
            // sortItem stays visible in edit mode, so tapping it again turns the mode off.
            this.sortItem.setVisible(true);
            this.adapter.setDragMode(true);
            this.sortButton.setVisibility(View.VISIBLE);
        } else {
            this.dragList.setDragEnabled(false);
            this.searchItem.setVisible(true);
            this.adapter.setDragMode(false);
            this.sortButton.setVisibility(View.GONE);
            this.saveInBackground();
        }

        // Rows are rebound so they show the adapter's new drag mode.
        this.adapter.notifyDataSetChanged();
        this.adapter.refresh();
    }

    /**
     * Ignored while dragging is on; otherwise the URL is broadcast to this app's WebBrowserGo
     * receiver and the screen closes.
     */
    public void openItem(BookmarkItem item) {
        if (!this.dragList.isDragEnabled()) {
            Intent openIntent = new Intent();
            openIntent.setAction(this.getPackageName() + ".receiver.WebBrowserGo");
            openIntent.putExtra("WebUrl", item.getUrl());
            openIntent.setPackage(this.getPackageName());
            this.sendBroadcast(openIntent);
            this.finish();
        }

    }

    /**
     * Builds the floating view shown while a row is dragged by copying the pressed row's images
     * and texts into it.
     */
    static class WebHistoryDragItem
            extends DragItem
    {
        private boolean darkTheme;

        WebHistoryDragItem(Context context, int layoutId, boolean darkTheme) {
            super(context, layoutId);
            this.darkTheme = darkTheme;
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // Each image view in the row must carry its drawable resource id as an Integer tag; a
            // null tag throws when unboxed.
            int dragLogoImage = (Integer) clickedView.findViewById(R.id.DragLogo).getTag();
            int historyLogoImage = (Integer) clickedView.findViewById(R.id.WebHistoryLogo).getTag();
            String no = ((TextView) clickedView.findViewById(R.id.WebHistoryNo)).getText().toString();
            String name = ((TextView) clickedView.findViewById(R.id.WebHistoryName)).getText().toString();
            String description = ((TextView) clickedView.findViewById(R.id.Description)).getText().toString();
            String historyDate = ((TextView) clickedView.findViewById(R.id.WebHistoryDate)).getText().toString();
            String url = ((TextView) clickedView.findViewById(R.id.WebUrl)).getText().toString();
            ((ImageView) dragView.findViewById(R.id.DragLogo)).setImageResource(dragLogoImage);
            ((ImageView) dragView.findViewById(R.id.WebHistoryLogo)).setImageResource(historyLogoImage);
            ((TextView) dragView.findViewById(R.id.WebHistoryNo)).setText(no);
            ((TextView) dragView.findViewById(R.id.WebHistoryName)).setText(name);
            ((TextView) dragView.findViewById(R.id.Description)).setText(description);
            ((TextView) dragView.findViewById(R.id.WebHistoryDate)).setText(historyDate);
            ((TextView) dragView.findViewById(R.id.WebUrl)).setText(url);
            // The drag view's background follows the theme flag passed from onCreate.
            if (darkTheme) {
                dragView.findViewById(R.id.item_layout).setBackgroundColor(dragView.getResources().getColor(R.color.colorDark));
            } else {
                dragView.findViewById(R.id.item_layout).setBackgroundColor(dragView.getResources().getColor(R.color.colorLight));
            }

        }
    }
}
