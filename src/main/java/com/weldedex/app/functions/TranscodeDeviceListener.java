/*
 * Stores which device is chosen for transcoding. Checking the toggle saves this listener's
 * deviceKey under TranscodeDeviceKey; unchecking writes an empty string instead of removing the
 * key, so readers get "" when no device is set.
 */
package com.weldedex.app.functions;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class TranscodeDeviceListener implements CompoundButton.OnCheckedChangeListener {
    final SharedPreferences preferences;
    final String deviceKey;

    TranscodeDeviceListener(SharedPreferences preferences, String deviceKey) {
        this.preferences = preferences;
        this.deviceKey = deviceKey;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = this.preferences.edit();
        if (isChecked) {
            editor.putString("TranscodeDeviceKey", this.deviceKey);
        } else {
            editor.putString("TranscodeDeviceKey", "");
        }
        editor.apply();
    }
}
