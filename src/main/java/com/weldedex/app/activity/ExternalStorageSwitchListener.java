/*
 * Writes the switch's checked state to the UseExternalStorage boolean through Settings' shared
 * prefsEditor on every change, and applies it at once without blocking.
 */
package com.weldedex.app.activity;

import android.widget.CompoundButton;

class ExternalStorageSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;
    ExternalStorageSwitchListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefsEditor.putBoolean("UseExternalStorage", isChecked);
        settings.prefsEditor.apply();
    }
}
