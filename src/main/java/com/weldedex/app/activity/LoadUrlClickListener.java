/*
 * Click listener that loads into the WebView passed to it the URL that was fixed when the listener
 * was built.
 */
package com.weldedex.app.activity;

import android.view.View;
import android.webkit.WebView;

class LoadUrlClickListener implements View.OnClickListener {

    final BrowserChromeClient owner;
    final WebView webView;
    final String url;

    LoadUrlClickListener(final BrowserChromeClient parent, final WebView view, final String _url) {
        owner = parent;
        webView = view;
        url = _url;
    }

    @Override
    public void onClick(final View view) {
        webView.loadUrl(url);
    }
}
