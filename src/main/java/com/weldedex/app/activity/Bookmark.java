/*
 * Shows saved bookmarks and lets the user open, add, edit, reorder and search them. The list comes
 * from a JSON array stored in the "DB" preferences under "BookmarkListJsonData". It is parsed into
 * two parallel lists, sortPairs and bookmarks, which the drag-list adapter holds directly. The
 * screen switches between a browse mode (search plus add/new buttons) and a sort mode in which
 * rows can be dragged. Leaving sort mode starts a background BookmarkSaver thread. Opening a
 * bookmark broadcasts its URL inside the app's own package and closes the screen. The add/edit
 * dialog fills shared EditText fields for the save listener to read. A receiver for
 * package+".receiver.Bookmark" is registered in onCreate and unregistered in onDestroy.
 */
package com.weldedex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaUtils;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.BookmarkItem;
import app.adapter.BookmarkListAdapter;

public class Bookmark extends AppCompatActivity {
    private DragListView dragListView;
    private LinearLayout buttonLayout;
    private Button sortButton;
    /**
     * Shown only when the parsed list has no entries.
     */
    TextView emptyView;
    SharedPreferences prefs;
    private boolean useDarkTheme;
    /**
     * searchItem and sortItem are assigned in onCreateOptionsMenu, so setDragMode must not run
     * before the options menu is created.
     */
    MenuItem searchItem;
    MenuItem sortItem;
    /**
     * These five fields point at the views of the most recently shown bookmark dialog and stay
     * null until showBookmarkDialog runs; the save listener reads them.
     */
    EditText bookmarkNoEdit=null;
    EditText bookmarkNameEdit=null;
    EditText descriptionEdit=null;
    EditText bookmarkDateEdit=null;
    EditText webUrlEdit=null;
    BookmarkListAdapter adapter;
    String searchText="";
    /**
     * One pair per bookmark, in the same order as bookmarks; the first value is the row's position
     * at load time and the second is always empty.
     */
    ArrayList<Pair<Long, String>> sortPairs=new ArrayList<>();
    List<BookmarkItem> bookmarks=new ArrayList<>();
    /**
     * The raw JSON read once in onCreate; loadBookmarks parses it into the two lists.
     */
    String bookmarkJson;
    /**
     * The receiver is created along with the activity, so the same instance is registered in
     * onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver=new BookmarkReceiver(this);
    @Override
    public void onBackPressed() {
        // In sort mode, Back first leaves sort mode (which also starts a save); only a second Back
        // closes the screen.
        if (dragListView.isDragEnabled())
        {
            setDragMode(false);
        }
        else
        {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The preferences are read before setContentView because setTheme only affects views
        // inflated after it is called.
        prefs=getSharedPreferences("DB",MODE_PRIVATE);
        useDarkTheme=prefs.getBoolean("UseDarkTheme",false);
        if (useDarkTheme) { setTheme(R.style.BlackTheme); }
        setContentView(R.layout.activity_bookmark);
        AppUtils.setFullScreen(true,getWindow());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent launchIntent=getIntent();
        // Both extras are null when the screen is not opened with them; they are passed on
        // unchanged to the add-bookmark listener as the default title and URL.
        String webTitle=launchIntent.getStringExtra("WebTitle");
        String webUrl=launchIntent.getStringExtra("WebUrl");
        buttonLayout=(LinearLayout) findViewById(R.id.eventButtonLayout);
        sortButton=(Button) findViewById(R.id.sortCompleted);
        sortButton.setOnClickListener(new BookmarkSortDoneClickListener(this));
        // The adapter gets the same list objects this activity fills, so changes made by
        // loadBookmarks are what the adapter sees.
        adapter=new BookmarkListAdapter(this, sortPairs,bookmarks, R.layout.bookmarkdraglistlistviewrow, R.id.DragLogo,false,useDarkTheme);
        dragListView =(DragListView) findViewById(R.id.bookmarkDragList);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setAdapter(adapter,true);
        dragListView.setCanDragHorizontally(false);
        // The custom drag item draws the floating row while it is dragged, copying the pressed
        // row's contents.
        dragListView.setCustomDragItem(new BookmarkDragItem(this, R.layout.bookmarkdraglistlistviewrow,useDarkTheme));
        // The list starts in browse mode; dragging is turned on only through setDragMode(true).
        dragListView.setDragEnabled(false);
        dragListView.setLayoutManager(new LinearLayoutManager(this));
        dragListView.setDragListListener(new BookmarkDragListener(this));
        emptyView=(TextView) findViewById(R.id.bookmarkDragListEmpty);
        Button addBookmark=(Button) findViewById(R.id.addBookmark);
        addBookmark.setOnClickListener(new AddBookmarkClickListener(this,webUrl,webTitle));
        Button newBookmark=(Button) findViewById(R.id.newBookmark);
        newBookmark.setOnClickListener(new NewBookmarkClickListener(this));
        // The "[]" default makes the first run parse to an empty list and show the empty view.
        bookmarkJson=prefs.getString("BookmarkListJsonData","[]");
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(getPackageName()+".receiver.Bookmark");
        // The filter matches only the package-specific action built on the previous line.
        registerReceiver(receiver,intentFilter);
        // Loading runs last because it changes emptyView, which must already be found.
        loadBookmarks();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.bookmark_menu, menu);
        searchItem=menu.findItem(R.id.action_Search);
        sortItem=menu.findItem(R.id.action_Sort);
        SearchView searchView=(SearchView) searchItem.getActionView();
        searchView.setOnQueryTextFocusChangeListener(new BookmarkFocusListener(this));
        searchView.setOnQueryTextListener(new BookmarkQueryListener(this));
        return true;
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // unregisterReceiver throws if the receiver is not registered, so a failure here is
            // only logged.
            unregisterReceiver(receiver);
        }
        catch (Exception error)
        {
            error.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            // The Sort item toggles between the two modes; turning sort off also triggers a save
            // through setDragMode.
            case R.id.action_Sort:
                if (dragListView.isDragEnabled())
                {
                    setDragMode(false);
                }
                else
                {
                    setDragMode(true);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    final void startSync()
    {
        // Each call starts a new thread running BookmarkSaver, so the UI thread is not blocked
        // while the list is written.
        Thread thread=new Thread(new BookmarkSaver(this));
        thread.start();
    }
    private void loadBookmarks()
    {
        try
        {
            // Both lists are cleared first so a reload does not append duplicates and the two stay
            // the same length.
            sortPairs.clear();
            bookmarks.clear();
            JSONArray bookmarkArray=new JSONArray(bookmarkJson);
            for (int counter=0;counter<bookmarkArray.length();counter++)
            {
                JSONObject bookmarkObject=bookmarkArray.getJSONObject(counter);
                // The pair's id is the JSON index: for three stored bookmarks the ids are 0, 1 and
                // 2.
                sortPairs.add(new Pair<>((long)counter,""));
                // All five keys are required; a missing key makes getString throw, and the catch
                // keeps the entries parsed before that one.
                bookmarks.add(new BookmarkItem(bookmarkObject.getString("BookmarkNo"),bookmarkObject.getString("BookmarkName"),
                        bookmarkObject.getString("Description"),bookmarkObject.getString("BookmarkDate"),bookmarkObject.getString("WebUrl")));
            }
        }
        catch (Exception error)
        {
            error.printStackTrace();
        }
        // The empty view depends on the count reached, so it also shows when parsing failed at the
        // first entry.
        if (sortPairs.size()>0)
        {
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The menu only opens in browse mode; in sort mode a tap does nothing here.
     */
    public void showBookmarkMenu(final BookmarkItem bookmark)
    { if (!dragListView.isDragEnabled())
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(bookmark.getName());
            List<CharSequence> menuList = new ArrayList<>();
            menuList.add(getString(R.string.bookmark_menu_Open));
            menuList.add(getString(R.string.bookmark_menu_Copy));
            menuList.add(getString(R.string.bookmark_menu_Share));
            menuList.add(getString(R.string.bookmark_menu_Edit));
            menuList.add(getString(R.string.bookmark_menu_Sort));
            menuList.add(getString(R.string.bookmark_menu_Delete));
            // The click listener receives the position in this list, so entries 0 to 5 are Open,
            // Copy, Share, Edit, Sort and Delete; changing the order changes which action a
            // position means.
            alertDialog.setItems(menuList.toArray(new CharSequence[menuList.size()]), new BookmarkMenuClickListener(this, bookmark));
            alertDialog.create().show();
        }
    }
    public void openBookmark(BookmarkItem bookmark)
    {
        // Opening is blocked while dragging, so a drag cannot also open a bookmark.
        if (!dragListView.isDragEnabled())
        {
            Intent bookmarkIntent=new Intent();
            bookmarkIntent.setAction(getPackageName()+".receiver.WebBrowserGo");
            bookmarkIntent.putExtra("WebUrl",bookmark.getUrl());
            // Restricting the broadcast to this package keeps other apps from receiving the URL;
            // the activity then closes.
            bookmarkIntent.setPackage(getPackageName());
            sendBroadcast(bookmarkIntent);
            finish();
        }
    }
    /**
     * A rowNo of zero or more edits bookmarks.get(rowNo) and must be a valid index; a negative
     * rowNo prepares a new bookmark from bookmarkTitle and bookmarkUrl.
     */
    final void showBookmarkDialog(Context context,String dialogTitle,String bookmarkTitle,String bookmarkUrl,int rowNo)
    {
        try
        {
            AlertDialog.Builder alertDialog =new AlertDialog.Builder(context);
            alertDialog.setTitle(dialogTitle);
            alertDialog.setView(R.layout.dialog_bookmark);
            alertDialog.setCancelable(true);
            alertDialog.setPositiveButton(android.R.string.ok, new BookmarkSaveClickListener(this,rowNo));
            alertDialog.setNegativeButton(android.R.string.cancel, new NoOpClickListener(this));
            final AlertDialog dialog=alertDialog.create();
            dialog.show();
            // The dialog views are looked up only after show(), because the layout given to
            // setView is inflated when the dialog is shown.
            bookmarkNoEdit=(EditText) dialog.findViewById(R.id.BookmarkNo);
            bookmarkNameEdit=(EditText) dialog.findViewById(R.id.BookmarkName);
            descriptionEdit=(EditText) dialog.findViewById(R.id.Description);
            bookmarkDateEdit=(EditText) dialog.findViewById(R.id.BookmarkDate);
            webUrlEdit=(EditText) dialog.findViewById(R.id.WebUrl);
            if (useDarkTheme)
            {
                bookmarkNameEdit.setBackground(ContextCompat.getDrawable(context,R.drawable.buttonshape_dark));
                descriptionEdit.setBackground(ContextCompat.getDrawable(context,R.drawable.buttonshape_dark));
                webUrlEdit.setBackground(ContextCompat.getDrawable(context,R.drawable.buttonshape_dark));
            }
            // One timestamp serves as both the new bookmark's date and the input for its number.
            String dateTime= MediaUtils.getCurrentTimestamp();
            if (rowNo>=0)
            {
                bookmarkNoEdit.setText(bookmarks.get(rowNo).getNumber());
                bookmarkNameEdit.setText(bookmarks.get(rowNo).getName());
                descriptionEdit.setText(bookmarks.get(rowNo).getDescription());
                bookmarkDateEdit.setText(bookmarks.get(rowNo).getDate());
                webUrlEdit.setText(bookmarks.get(rowNo).getUrl());
            }
            else
            {
                // A new bookmark's number is the MD5 hex of the current timestamp, and the date
                // field holds that same timestamp.
                bookmarkNoEdit.setText(AppUtils.md5Hex(dateTime));
                bookmarkNameEdit.setText(bookmarkTitle);
                descriptionEdit.setText("");
                bookmarkDateEdit.setText(dateTime);
                webUrlEdit.setText(bookmarkUrl);
            }
        }
        catch (WindowManager.BadTokenException error)
        {
            error.printStackTrace();
        }
        Log.i("dialogTitle",dialogTitle);
    }
    /**
     * Builds the floating view shown while dragging, copying the pressed row's images and texts
     * into dragView.
     */
    private static class BookmarkDragItem extends DragItem {
        private boolean darkTheme;
        BookmarkDragItem(Context context, int layoutId, boolean useDarkTheme) {
            super(context, layoutId);
            darkTheme=useDarkTheme;
        }
        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // The row's DragLogo and BookmarkLogo views must carry an Integer drawable id as their
            // tag; without a tag, unboxing throws here.
            int dragLogoResourceId = (Integer) clickedView.findViewById(R.id.DragLogo).getTag();
            int bookmarkLogoResourceId = (Integer) clickedView.findViewById(R.id.BookmarkLogo).getTag();
            String bookmarkNo = ((TextView) clickedView.findViewById(R.id.BookmarkNo)).getText().toString();
            String bookmarkName = ((TextView) clickedView.findViewById(R.id.BookmarkName)).getText().toString();
            String description = ((TextView) clickedView.findViewById(R.id.Description)).getText().toString();
            String bookmarkDate = ((TextView) clickedView.findViewById(R.id.BookmarkDate)).getText().toString();
            String webUrl = ((TextView) clickedView.findViewById(R.id.WebUrl)).getText().toString();
            ((ImageView) dragView.findViewById(R.id.DragLogo)).setImageResource(dragLogoResourceId);
            ((ImageView) dragView.findViewById(R.id.BookmarkLogo)).setImageResource(bookmarkLogoResourceId);
            ((TextView) dragView.findViewById(R.id.BookmarkNo)).setText(bookmarkNo);
            ((TextView) dragView.findViewById(R.id.BookmarkName)).setText(bookmarkName);
            ((TextView) dragView.findViewById(R.id.Description)).setText(description);
            ((TextView) dragView.findViewById(R.id.BookmarkDate)).setText(bookmarkDate);
            ((TextView) dragView.findViewById(R.id.WebUrl)).setText(webUrl);
            // The drag view is colored for the current theme here, because it is drawn apart from
            // the list rows.
            if (darkTheme)
            {
                dragView.findViewById(R.id.item_layout).setBackgroundColor(dragView.getResources().getColor(R.color.colorDark));
            }
            else
            {
                dragView.findViewById(R.id.item_layout).setBackgroundColor(dragView.getResources().getColor(R.color.colorLight));
            }
        }
    }
    void setDragMode(boolean enableDrag)
    {
        // Either mode change clears the search text and collapses the search field, so the list is
        // shown unfiltered.
        searchText="";
        searchItem.collapseActionView();
        if (enableDrag)
        {
            dragListView.setDragEnabled(true);
            // In sort mode search is hidden and the Sort item stays visible so the user can end
            // sorting from the menu; leaving sort mode does not hide the Sort item again.
            searchItem.setVisible(false);
            sortItem.setVisible(true);
            adapter.setDragLogoVisible(true);
            buttonLayout.setVisibility(View.GONE);
            sortButton.setVisibility(View.VISIBLE);
        }
        else
        {
            dragListView.setDragEnabled(false);
            searchItem.setVisible(true);
            adapter.setDragLogoVisible(false);
            buttonLayout.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.GONE);
            // Saving happens only on leaving sort mode, once the user has finished reordering.
            startSync();
        }
        // Redrawing makes the drag handles appear or disappear, and resetting the filter brings
        // back the whole list after a search.
        adapter.notifyDataSetChanged();
        adapter.resetFilter();
    }
}
