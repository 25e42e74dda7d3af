/*
 * Button handler for the chooser's secondary storage button; FileUtils.showFileChooser creates it
 * only when SECONDARY_STORAGE is set.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the current chooser and reopens it at the SECONDARY_STORAGE root, with the same
 * extension filter.
 */
final class SdcardExternalClickListener implements View.OnClickListener {

    private final AlertDialog dialog;
    private final Activity activity;
    /**
     * The SECONDARY_STORAGE value as read; a "/" is appended when the chooser is reopened.
     */
    private final String rootPath;
    private final String extensions;
    private final Handler.Callback callback;

    SdcardExternalClickListener(AlertDialog dialog, Activity activity, String rootPath, String extensions, Handler.Callback callback) {
        super();
        this.dialog = dialog;
        this.activity = activity;
        this.rootPath = rootPath;
        this.extensions = extensions;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first keeps only one chooser open, since showFileChooser always builds a new
        // dialog.
        this.dialog.dismiss();
        FileUtils.showFileChooser(activity, rootPath + "/" , extensions, callback);
    }
}
