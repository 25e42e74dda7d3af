/*
 * When the media history search box loses focus, clears the query and collapses the search item;
 * the sort item is hidden while searching and shown again afterwards.
 */
package com.weldedex.app.activity;

import android.view.View;

class MediaHistorySearchFocusListener
        implements View.OnFocusChangeListener
{
    final MediaHistory history;
    MediaHistorySearchFocusListener(MediaHistory mediaHistory) { this.history = mediaHistory; }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.history.searchQuery = "";
            this.history.searchItem.collapseActionView();
        }

        this.history.sortItem.setVisible(!hasFocus);
    }

}
