/*
 * Filters the Downloads adapter as the query changes, resetting the filter before applying the new
 * text. Returning false from both methods leaves SearchView's default handling in place.
 */
package com.weldedex.app.activity;

import androidx.appcompat.widget.SearchView;

class DownloadsSearchQueryListener implements SearchView.OnQueryTextListener {
    private final Downloads downloads;
    DownloadsSearchQueryListener(Downloads downloads){
        this.downloads=downloads;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        downloads.adapter.resetFilter();
        downloads.adapter.getFilter().filter(newText);
        return false;
    }
}
