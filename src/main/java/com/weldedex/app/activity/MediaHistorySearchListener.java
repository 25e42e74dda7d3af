/*
 * Refilters the media history list on every change to the query text and stores the new query on
 * MediaHistory; returning false from both callbacks leaves the SearchView's default handling in
 * place.
 */
package com.weldedex.app.activity;

import androidx.appcompat.widget.SearchView;

class MediaHistorySearchListener
        implements SearchView.OnQueryTextListener
{
    final MediaHistory history;
    MediaHistorySearchListener(MediaHistory mediaHistory) { this.history = mediaHistory; }
    @Override
    public boolean onQueryTextChange(String newText) {
        this.history.searchQuery = newText;
        this.history.adapter.refresh();
        this.history.adapter.getFilter().filter(this.history.searchQuery);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }


}
