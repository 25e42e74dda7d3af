/*
 * Refilters bookmarks on every change of the search box, storing the query on Bookmark and
 * resetting the adapter's filter first. Both callbacks return false, leaving SearchView's default
 * handling in place.
 */
package com.weldedex.app.activity;

import androidx.appcompat.widget.SearchView;

class BookmarkQueryListener implements SearchView.OnQueryTextListener {
    final Bookmark bookmark;

    BookmarkQueryListener(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        this.bookmark.searchText = query;
        this.bookmark.adapter.resetFilter();
        this.bookmark.adapter.getFilter().filter(this.bookmark.searchText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
