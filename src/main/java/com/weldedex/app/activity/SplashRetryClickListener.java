package com.weldedex.app.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler on the splash screen that calls Splash.acceptLicense on click, whichever
 * button was pressed.
 */
class SplashRetryClickListener implements DialogInterface.OnClickListener {
    final Splash splash;

    SplashRetryClickListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.splash.acceptLicense();
    }
}
