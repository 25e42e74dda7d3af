/*
 * Acts on the row picked in a bookmark's item menu, where which selects the action. Positions 0 to
 * 5 open, copy, share, edit, enter reorder mode and delete. Any other value does nothing.
 */
package com.weldedex.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.adapter.BookmarkItem;

import com.weldedex.app.R;

class BookmarkMenuClickListener implements DialogInterface.OnClickListener {
    final Bookmark bookmark;
    final BookmarkItem item;

    BookmarkMenuClickListener(Bookmark bookmark, BookmarkItem item) {
        this.bookmark = bookmark;
        this.item = item;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The index is looked up once, before the switch. It is -1 when the item is no longer in
        // bookmarks, and the edit and delete cases then do nothing.
        int index = bookmark.bookmarks.indexOf(item);
        switch (which) {
            case 0:
                Intent goIntent = new Intent();
                // The url is broadcast to this package's own WebBrowserGo action, limited by
                // setPackage to this app, and then the bookmark screen closes.
                goIntent.setAction(bookmark.getPackageName() + ".receiver.WebBrowserGo");
                goIntent.putExtra("WebUrl", item.getUrl());
                goIntent.setPackage(bookmark.getPackageName());
                bookmark.sendBroadcast(goIntent);
                bookmark.finish();
                break;
            case 1:
                ClipboardManager clipboard = (ClipboardManager) bookmark.getSystemService(Context.CLIPBOARD_SERVICE);
                // getSystemService may return null; then nothing is copied and no toast shows.
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("WebUrl", item.getUrl());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(bookmark, bookmark.getString(R.string.bookmark_menu_Copy_Ok), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // The shared text is the name and the url on two lines, offered through a chooser
                // titled with the share string.
                String shareText = item.getName() + "\n" + item.getUrl();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "WebUrl");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                bookmark.startActivity(Intent.createChooser(shareIntent, bookmark.getResources().getString(R.string.bookmark_menu_Share)));
                break;
            case 3:
                if (index > -1) {
                    // The item's index is passed where the add paths pass -1, and its name where
                    // they pass a heading string.
                    bookmark.showBookmarkDialog(bookmark, item.getName(), "", "", index);
                }
                break;
            case 4:
                // Drag mode stays on until BookmarkSortDoneClickListener turns it off.
                bookmark.setDragMode(true);
                break;
            case 5:
                if (index > -1) {
                    // Removes from sortPairs and bookmarks at the same index, which keeps the two
                    // lists aligned by position. It then re-runs the filter with the current
                    // search text before syncing.
                    bookmark.sortPairs.remove(index);
                    bookmark.bookmarks.remove(index);
                    bookmark.adapter.resetFilter();
                    bookmark.adapter.getFilter().filter(bookmark.searchText);
                    bookmark.startSync();
                }
        }
    }
}
