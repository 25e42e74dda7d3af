package com.weldedex.app.activity;

import android.view.View;

class BookmarkClickListener2 implements View.OnClickListener {
    final Bookmark bookmark;

    BookmarkClickListener2(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public void onClick(View view) {
        // Leaves drag mode; option 4 of the bookmark menu is what turns it on.
        bookmark.setDragMode(false);
    }
}
