/*
 * Opens the bookmark dialog for a blank bookmark, with empty title and url and index -1, like the
 * add path of AddBookmarkClickListener.
 */
package com.weldedex.app.activity;

import android.view.View;

import com.weldedex.app.R;

class NewBookmarkClickListener implements View.OnClickListener {
    final Bookmark bookmark;

    NewBookmarkClickListener(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public void onClick(View view) {
        bookmark.showBookmarkDialog(bookmark, bookmark.getString(R.string.bookmark_button_newBookmark), "", "", -1);
    }
}
