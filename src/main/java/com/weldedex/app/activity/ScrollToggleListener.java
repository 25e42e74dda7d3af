/*
 * Scroll callback for Main's web view that hides a layout while the page scrolls down and shows it
 * again while it scrolls up. It keeps the reference position lastScrollY and the visibility flag
 * in Main's fields.
 */
package com.weldedex.app.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.weldedex.app.functions.CustomWebView;

class ScrollToggleListener implements CustomWebView.OnScrollChangedCallback {

    final LinearLayout scrollLayout;
    final Main mainActivity;

    ScrollToggleListener(final Main activity, final LinearLayout linearLayout) {
        mainActivity = activity;
        scrollLayout = linearLayout;
    }

    // Shows the layout after scrolling up by its height (or reaching the top), hides it after scrolling down by its height
    @Override
    public void onScrolled(final int scrollX, final int scrollY) {
        // With a layout height of 100, lastScrollY 300 and scrollY 190, the difference is 110 ≥
        // 100, so the layout is shown.
        if ((mainActivity.lastScrollY >= scrollY) && ((scrollY == 0) || (mainActivity.lastScrollY - scrollY >= scrollLayout.getHeight()))) {
            if (!mainActivity.scrollLayoutVisible) {
                mainActivity.scrollLayoutVisible = true;
                scrollLayout.setVisibility(View.VISIBLE);

                // MAX_VALUE makes the next callback pass the upward test, so it only resets
                // lastScrollY to the current position.
                mainActivity.lastScrollY = Integer.MAX_VALUE;

                return;
            }

            mainActivity.lastScrollY = scrollY;
        } else if (scrollY - mainActivity.lastScrollY >= scrollLayout.getHeight()) {
            if (mainActivity.scrollLayoutVisible) {
                mainActivity.scrollLayoutVisible = false;
                scrollLayout.setVisibility(View.GONE);

                // With 0, the next callback at any y of at least the layout height just moves
                // lastScrollY to that position.
                mainActivity.lastScrollY = 0;

                return;
            }

            mainActivity.lastScrollY = scrollY;
        }
    }
}
