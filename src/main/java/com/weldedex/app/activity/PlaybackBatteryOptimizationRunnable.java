/*
 * Points out the playback controller's battery menu item with a tap-target hint, but only while
 * the app is still under battery optimization.
 */
package com.weldedex.app.activity;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaUtils;

class PlaybackBatteryOptimizationRunnable implements Runnable {
    private final PlaybackController controller;
    PlaybackBatteryOptimizationRunnable(PlaybackController controller) {
        this.controller = controller;
    }
    @Override
    public void run() {
        // The menu item is null until the controller's menu exists, and the hint is pointless once
        // the exemption is granted, so both conditions are checked first.
        if (controller.batteryMenuItem != null && !AppUtils.isBatteryOptimizationIgnored(controller)) {
            MediaUtils.showTapTarget(controller,controller.batteryMenuItem.getItemId(),
                    controller.getString(R.string.intro_playbackcontroller_BatteryOptimizations_Title),
                    controller.getString(R.string.intro_playbackcontroller_BatteryOptimizations),null);
        }
    }
}
