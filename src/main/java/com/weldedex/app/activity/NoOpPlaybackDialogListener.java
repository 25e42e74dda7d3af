/*
 * Dialog button handler for PlaybackController with an empty body, so the button has no effect
 * beyond closing the dialog.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class NoOpPlaybackDialogListener implements DialogInterface.OnClickListener {
    final PlaybackController controller;

    NoOpPlaybackDialogListener(PlaybackController controller) {
        this.controller = controller;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
