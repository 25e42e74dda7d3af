/*
 * Closes the BatteryOptimization activity when the dialog button it is attached to is pressed,
 * whatever button index is passed.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class BatteryOptimizationDismissListener
        implements DialogInterface.OnClickListener
{
    final BatteryOptimization activity;
    BatteryOptimizationDismissListener(BatteryOptimization batteryOptimization) { this.activity = batteryOptimization; }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }

}
