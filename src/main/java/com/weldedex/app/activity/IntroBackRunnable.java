/*
 * Starts the main-screen intro by showing a tap target on the Back button, with
 * IntroForwardHandler (which holds this runnable) as the callback for the next step.
 */
package com.weldedex.app.activity;

import com.weldedex.app.R;
import com.weldedex.app.functions.MediaUtils;

class IntroBackRunnable implements Runnable {
    final Main main;

    IntroBackRunnable(Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        MediaUtils.showTapTarget(main, R.id.nav_Back, main.getString(R.string.intro_main_Back_Title), main.getString(R.string.intro_main_Back), new IntroForwardHandler(this));
    }
}
