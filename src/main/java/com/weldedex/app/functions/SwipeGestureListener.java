/*
 * Interprets flings on CustomWebView: a long, fast downward swipe shows the view's bin button for
 * 2.5 seconds through HideBinRunnable, while horizontal and upward swipes go to their own
 * handlers. The button is reached through the webView field, which HideBinRunnable also uses.
 */
package com.weldedex.app.functions;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CustomWebView webView;

    SwipeGestureListener(CustomWebView customWebView) {
        super();
        this.webView = customWebView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    private void showBinButton() {
        final int SWIPE_SHOW_BIN_DELAY_FOR_CLICK = 2500;
        // The GONE check keeps a second swipe from posting another timer while the button shows:
        // shown at 0 ms, a swipe at 1000 ms is ignored and the button hides at 2500 ms. The
        // Handler is bound to the current thread's looper.
        if (this.webView.binImageButton != null && this.webView.binImageButton.getVisibility() == View.GONE) {
            this.webView.binImageButton.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new HideBinRunnable(this), SWIPE_SHOW_BIN_DELAY_FOR_CLICK);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        final int SWIPE_THRESHOLD = 300;
        final int SWIPE_VELOCITY_THRESHOLD = 300;
        try {
            // e1 can be null when the detector lacks the down event. The axis with the larger
            // distance wins and must exceed 300 px and 300 px/s: dx 50, dy 400 and vy 800 count as
            // a downward swipe. result is true whenever both events exist, even below the
            // thresholds.
            if (e1 != null && e2 != null) {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        this.showBinButton();
                    } else {
                        onSwipeUp();
                    }
                }
                result = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    private void onSwipeRight() {
    }

    private void onSwipeLeft() {
    }

    private void onSwipeUp() {
    }

}
