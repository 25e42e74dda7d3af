/*
 * Dialog button handler that opens the BatteryOptimization activity with the context it was built
 * with. It ignores both the dialog and the button index, so every button it is attached to behaves
 * the same way.
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldedex.app.activity.BatteryOptimization;

final class BatteryOptimizationClickListener implements DialogInterface.OnClickListener {
    final Context context;

    BatteryOptimizationClickListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface _dialog, int which) {
        Intent intent = new Intent(context, BatteryOptimization.class);
        this.context.startActivity(intent);
    }
}
