/*
 * Dialog button handler that ends the BatteryOptimization activity it was built with; the index of
 * the clicked button is ignored.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class BatteryOptimizationFinishListener
        implements DialogInterface.OnClickListener
{
    final BatteryOptimization activity;
    BatteryOptimizationFinishListener(BatteryOptimization batteryOptimization) { this.activity = batteryOptimization; }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }

}
