/*
 * Loads URLs received by broadcast into Main's WebView. Main's state is reset and a user agent is
 * chosen for the URL before loading, and intents without a "WebUrl" extra are ignored.
 */
package com.weldedex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WebUrlReceiver extends BroadcastReceiver {
    private final Main main;
    WebUrlReceiver(Main main){
        super();
        this.main=main;
    }
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String url=intent.getStringExtra("WebUrl");
        if (url!=null)
        {
            main.resetState();
            main.chooseUserAgent(url);
            main.webView.loadUrl(url);
        }
    }
}
