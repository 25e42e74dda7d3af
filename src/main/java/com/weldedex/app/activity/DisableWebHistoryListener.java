/*
 * Stores the switch state as the DisableWebHistory preference on every change, committed with the
 * non-blocking apply().
 */
package com.weldedex.app.activity;

import android.widget.CompoundButton;

class DisableWebHistoryListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;

    DisableWebHistoryListener(Settings settings) {
        this.settings = settings;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefsEditor.putBoolean("DisableWebHistory", isChecked);
        settings.prefsEditor.apply();
    }
}
