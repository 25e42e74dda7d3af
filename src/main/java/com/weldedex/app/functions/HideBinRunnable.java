/*
 * Delayed task posted by SwipeGestureListener that hides the web view's bin button again.
 */
package com.weldedex.app.functions;

import android.view.View;

class HideBinRunnable implements Runnable {

    private final SwipeGestureListener gestureListener;

    HideBinRunnable(SwipeGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public void run() {
        this.gestureListener.webView.binImageButton.setVisibility(View.GONE);
    }

}
