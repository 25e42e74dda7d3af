/*
 * Saves the switch state under DisableMediaHistory each time it changes. apply() writes to storage
 * asynchronously, so the write does not block the tap.
 */
package com.weldedex.app.activity;

import android.widget.CompoundButton;

class DisableMediaHistoryListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;

    DisableMediaHistoryListener(Settings settings) {
        this.settings = settings;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefsEditor.putBoolean("DisableMediaHistory", isChecked);
        settings.prefsEditor.apply();
    }
}
