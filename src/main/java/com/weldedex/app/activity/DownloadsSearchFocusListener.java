/*
 * Collapses the Downloads screen's search field whenever its query loses focus, using the
 * activity's searchItem directly.
 */
package com.weldedex.app.activity;

import android.view.View;

class DownloadsSearchFocusListener implements View.OnFocusChangeListener {
    private final Downloads downloads;
    DownloadsSearchFocusListener(Downloads downloads) {
        this.downloads = downloads;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (!hasFocus)
        {
            downloads.searchItem.collapseActionView();
        }
    }
}
