/*
 * Dialog button listener that calls cancel on the HttpAuthHandler given at construction, declining
 * the WebView's pending authentication challenge for whichever button is passed.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

class HttpAuthCancelListener implements DialogInterface.OnClickListener {
    final MainWebViewClient owner;
    final HttpAuthHandler authHandler;
    HttpAuthCancelListener(MainWebViewClient owner, HttpAuthHandler authHandler) {
        this.owner = owner;
        this.authHandler = authHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        authHandler.cancel();
    }
}
