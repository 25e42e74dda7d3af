package com.weldedex.app.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler on the splash screen that finishes the Splash activity, whichever button
 * index is passed.
 */
class SplashFinishClickListener implements DialogInterface.OnClickListener {
    final Splash splash;

    SplashFinishClickListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.splash.finish();
    }
}
