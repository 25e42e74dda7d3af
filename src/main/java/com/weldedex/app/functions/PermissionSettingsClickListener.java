/*
 * Dialog button listener that opens the PermissionSettings activity from the context given at
 * construction, whichever button index was clicked; it does not dismiss the dialog itself.
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldedex.app.activity.PermissionSettings;

final class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
    final Context context;

    PermissionSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Context context = this.context;
        context.startActivity(new Intent(context, PermissionSettings.class));
    }
}
