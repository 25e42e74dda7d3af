/*
 * Positive-button handler for the battery optimization dialog. When the app is not yet exempt from
 * battery optimization, it opens the BatteryOptimization activity through the fragment that owns
 * the receiver; if the app is already exempt, the tap does nothing.
 */
package com.weldedex.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldedex.app.activity.BatteryOptimization;
import com.weldedex.app.functions.AppUtils;

class BatteryOptimizationClickListener implements DialogInterface.OnClickListener {

    final BatteryOptimizationReceiver owner;
    final Context context;

    BatteryOptimizationClickListener(BatteryOptimizationReceiver owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!AppUtils.isBatteryOptimizationIgnored(context)) {
            Intent intent = new Intent(context, BatteryOptimization.class);
            owner.fragment.startActivity(intent);
        }
    }
}
