/*
 * Handles the Done tap that leaves drag mode, undoing the reorder choice in the bookmark menu.
 */
package com.weldedex.app.activity;

import android.view.View;

class BookmarkSortDoneClickListener implements View.OnClickListener {
    final Bookmark bookmark;

    BookmarkSortDoneClickListener(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public void onClick(View view) {
        bookmark.setDragMode(false);
    }
}
