package com.weldedex.app.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the page allows it to open other apps (store, phone, mail links). The touch itself
 * is left to the WebView.
 */
class WebViewTouchListener implements View.OnTouchListener {
    final Main main;

    WebViewTouchListener(Main main) {
        this.main = main;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        main.intentLaunchEnabled = true;
        return false;
    }
}
