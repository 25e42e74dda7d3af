/*
 * Reacts to focus changes on the bookmark search view. Losing focus clears the search text and
 * collapses the search item, and the sort item is visible only while search has no focus.
 */
package com.weldedex.app.activity;

import android.view.View;

class BookmarkFocusListener implements View.OnFocusChangeListener {
    final Bookmark bookmark;

    BookmarkFocusListener(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            this.bookmark.searchText = "";
            this.bookmark.searchItem.collapseActionView();
        }
        this.bookmark.sortItem.setVisible(!hasFocus);
    }
}
