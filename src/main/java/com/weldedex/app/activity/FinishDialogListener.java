package com.weldedex.app.activity;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final StartResponseHandler holder;

    FinishDialogListener(StartResponseHandler holder) {
        this.holder = holder;
    }

    /**
     * Any button closes the activity reached through the handler's task.
     */
    public void onClick(DialogInterface dialog, int which) {
        holder.task.splash.finish();
    }
}
