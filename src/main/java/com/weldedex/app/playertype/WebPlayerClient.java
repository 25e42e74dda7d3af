/*
 * WebViewClient for WebPlayer that blocks navigation while offline. When a page finishes it syncs
 * cookies and stops the refresh spinner, and on a load error it closes the activity.
 */
package com.weldedex.app.playertype;

import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldedex.app.functions.AppUtils;

class WebPlayerClient extends WebViewClient {
    final WebPlayer pl;

    WebPlayerClient(WebPlayer player) {
        super();
        pl = player;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL, so links do nothing without a
        // network; false lets it load them itself.
        return !AppUtils.isNetworkConnected(pl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        CookieSyncManager.getInstance().sync();
        pl.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        pl.finish();
    }
}
