package com.weldedex.app.playertype;

import android.view.KeyEvent;
import android.view.View;

class WebBackKeyListener implements View.OnKeyListener {
    final WebPlayer pl;

    WebBackKeyListener(WebPlayer player) {
        pl = player;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back steps through WebView history while it can, one page per press (on the key down;
        // the key up is consumed too). Returning false otherwise leaves Back to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && pl.webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                pl.webView.goBack();
            }
            return true;
        }

        return false;
    }
}
