/*
 * Closes the splash activity when its dialog is cancelled rather than answered with a button.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final StartResponseHandler holder;

    FinishOnCancelListener(StartResponseHandler holder) {
        this.holder = holder;
    }

    public void onCancel(DialogInterface dialog) {
        holder.task.splash.finish();
    }
}
