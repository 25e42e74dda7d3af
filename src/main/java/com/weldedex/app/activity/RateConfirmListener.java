/*
 * Handles a dialog button press by opening this app's store listing, found by the app's own
 * package name.
 */
package com.weldedex.app.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page, in the web browser when no store app is installed.
 */
class RateConfirmListener implements DialogInterface.OnClickListener {
    final Main main;

    RateConfirmListener(Main main) {
        this.main = main;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The market: scheme opens only if an installed app handles it; otherwise startActivity
        // throws ActivityNotFoundException, and the catch block retries with an http address.
        try {
            main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName())));
        } catch (ActivityNotFoundException e) {
            main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + main.getPackageName())));
        }
    }
}
