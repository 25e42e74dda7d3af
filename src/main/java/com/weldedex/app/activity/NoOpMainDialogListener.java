/*
 * Dialog button handler for Main that does nothing, so pressing the button only closes the dialog.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class NoOpMainDialogListener implements DialogInterface.OnClickListener {
    final Main main;

    NoOpMainDialogListener(Main main) {
        this.main = main;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
