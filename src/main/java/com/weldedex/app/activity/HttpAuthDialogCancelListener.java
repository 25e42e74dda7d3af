/*
 * Answers an HTTP authentication request with cancel when its login dialog is dismissed by Back or
 * an outside tap, so the WebView stops waiting for credentials.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

class HttpAuthDialogCancelListener implements DialogInterface.OnCancelListener {
    final MainWebViewClient webClient;
    final HttpAuthHandler authHandler;

    HttpAuthDialogCancelListener(MainWebViewClient client, HttpAuthHandler handler) {
        this.webClient = client;
        this.authHandler = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        authHandler.cancel();
    }
}
