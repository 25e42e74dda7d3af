/*
 * Button handler for the chooser's internal storage button, attached by FileUtils.showFileChooser
 * to every chooser it opens with storage access.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the current chooser and reopens it at the external storage root, with the same
 * extension filter.
 */
final class SdcardInternalClickListener implements View.OnClickListener {

    private final AlertDialog dialog;
    private final Activity activity;
    private final String extensions;
    private final Handler.Callback callback;

    SdcardInternalClickListener(AlertDialog dialog, Activity activity, String extensions, Handler.Callback callback) {
        super();
        this.dialog = dialog;
        this.activity = activity;
        this.extensions = extensions;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The old dialog is closed before the new one is built, so navigation never stacks
        // choosers, and the same callback carries through to the eventual pick.
        this.dialog.dismiss();
        FileUtils.showFileChooser(this.activity, Environment.getExternalStorageDirectory() + "/" , this.extensions, this.callback);
    }

}
