/*
 * Dialog button handler that only dismisses the dialog. The click never reads the stored
 * controller.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final PlaybackController controller;

    DismissClickListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
