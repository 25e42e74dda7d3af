/*
 * On each broadcast it shows a dialog through AppUtils.showSkippableDialog, with title and message
 * from resources, an OK button wired to BatteryOptimizationClickListener and a Cancel button with
 * no handler. The strings come from the owning CastControllerFragment, whose getString throws if
 * the fragment is no longer attached when the broadcast arrives.
 */
package com.weldedex.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;

class BatteryOptimizationReceiver extends BroadcastReceiver {

    final CastControllerFragment fragment;

    BatteryOptimizationReceiver(CastControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BatteryOptimizationClickListener batteryOptimizationClickListener = new BatteryOptimizationClickListener(this, context);
        AppUtils.showSkippableDialog(context,
                fragment.getString(R.string.dialogcheckbox_Main_Title),
                fragment.getString(R.string.dialogcheckbox_Main_Message),
                fragment.getString(android.R.string.ok),
                batteryOptimizationClickListener,
                fragment.getString(android.R.string.cancel),
                null);
    }
}
