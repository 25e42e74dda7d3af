/*
 * Writes the switch state to the HideMediaInfo preference on every change, using apply() so the
 * write does not block the tap.
 */
package com.weldedex.app.activity;

import android.widget.CompoundButton;

class HideMediaInfoListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;

    HideMediaInfoListener(Settings settings) {
        this.settings = settings;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefsEditor.putBoolean("HideMediaInfo", isChecked);
        settings.prefsEditor.apply();
    }
}
