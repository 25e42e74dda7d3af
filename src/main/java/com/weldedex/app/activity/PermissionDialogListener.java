/*
 * Closes the PermissionSettings screen when its dialog button is pressed; which is ignored, so any
 * button does this.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class PermissionDialogListener implements DialogInterface.OnClickListener {
    final PermissionSettings permissionSettings;

    PermissionDialogListener(PermissionSettings permissionSettings) {
        this.permissionSettings = permissionSettings;
    }

    public void onClick(DialogInterface dialog, int which) {
        permissionSettings.finish();
    }
}
