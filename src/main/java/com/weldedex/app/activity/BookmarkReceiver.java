/*
 * Turns list-row broadcasts into actions on the Bookmark activity. The onItem extra picks opening
 * or the menu, and position picks the row.
 */
package com.weldedex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BookmarkReceiver extends BroadcastReceiver {
    final Bookmark bookmark;

    BookmarkReceiver(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("onItem");
        // A missing position reads as 0. Positions at or past the list end are ignored, as is any
        // onItem value other than the two cases.
        int position = intent.getIntExtra("position", 0);
        if (position < bookmark.bookmarks.size()) {
            switch (action) {
                case "Clicked":
                    bookmark.openBookmark(bookmark.bookmarks.get(position));
                    break;
                case "LongClicked":
                    bookmark.showBookmarkMenu(bookmark.bookmarks.get(position));
            }
        }
    }
}
