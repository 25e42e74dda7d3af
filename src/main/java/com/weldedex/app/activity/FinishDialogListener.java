/*
 * Dialog button handler that closes the splash activity it reaches through StartResponseHandler
 * and its task.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final StartResponseHandler holder;

    FinishDialogListener(StartResponseHandler holder) {
        this.holder = holder;
    }

    /**
     * Not now closes the splash screen without updating.
     */
    public void onClick(DialogInterface dialog, int which) {
        holder.task.splash.finish();
    }
}
