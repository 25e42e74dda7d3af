package com.weldedex.app.functions;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the current chooser and reopens it at the external storage root. The field named path
 * carries the extension filter, not a directory.
 */
final class SdcardInternalClickListener implements View.OnClickListener {

    private final AlertDialog dialog;
    private final Activity activity;
    private final String path;
    private final Handler.Callback callback;

    SdcardInternalClickListener(AlertDialog dialog, Activity activity, String path, Handler.Callback callback) {
        super();
        this.dialog = dialog;
        this.activity = activity;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        FileUtils.showFileChooser(this.activity, Environment.getExternalStorageDirectory() + "/" , this.path, this.callback);
    }

}
