/*
 * Handles a tap that saves the given url and title as a bookmark. It scans the Bookmark activity's
 * list for an entry with the same url. If one exists, it asks the user to confirm in a dialog
 * whose OK button hands off to AddBookmarkConfirmListener. If none exists, it opens the bookmark
 * dialog directly with the same arguments that listener uses.
 */
package com.weldedex.app.activity;

import android.view.View;

import app.adapter.BookmarkItem;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;

import java.util.Iterator;

class AddBookmarkClickListener implements View.OnClickListener {
    final Bookmark bookmark;
    final String url;
    final String title;

    AddBookmarkClickListener(Bookmark bookmark, String url, String title) {
        this.bookmark = bookmark;
        this.url = url;
        this.title = title;
    }

    public void onClick(View view) {
        // foundIndex stays -1 unless an entry's url equals this.url exactly. The loop never stops
        // early, so with several matches it ends at the last one's position.
        int foundIndex = -1;
        int position = 0;
        Iterator<BookmarkItem> iterator = this.bookmark.bookmarks.iterator();
        while (iterator.hasNext()) {
            BookmarkItem entry = iterator.next();
            if (entry.getUrl().equals(this.url)) {
                foundIndex = position;
            }
            ++position;
        }
        if (foundIndex >= 0) {
            AddBookmarkConfirmListener confirmListener = new AddBookmarkConfirmListener(this);
            // The cancel button gets a null listener, so cancelling only closes the dialog and no
            // bookmark dialog opens.
            AppUtils.showConfirmDialog(this.bookmark, this.title, this.bookmark.getString(R.string.bookmark_Exists), this.bookmark.getString(android.R.string.ok), confirmListener, this.bookmark.getString(android.R.string.cancel), null);
        } else {
            this.bookmark.showBookmarkDialog(this.bookmark, this.bookmark.getString(R.string.bookmark_button_addBookmark), this.title, this.url, -1);
        }
    }
}
