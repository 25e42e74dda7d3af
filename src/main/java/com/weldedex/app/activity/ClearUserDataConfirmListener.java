/*
 * Yes-button handler of the clear-user-data dialog. It ignores which button index was passed, and
 * each call starts a fresh ClearUserDataRunnable thread.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class ClearUserDataConfirmListener implements DialogInterface.OnClickListener {

    final ClearUserDataClickListener holder;

    ClearUserDataConfirmListener(final ClearUserDataClickListener parent) {
        holder = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Thread cleaner = new Thread(new ClearUserDataRunnable(this));

        cleaner.start();
    }
}
