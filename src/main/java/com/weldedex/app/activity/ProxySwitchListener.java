/*
 * Stores the switch's checked state as the UseProxy boolean through Settings' shared prefsEditor
 * and applies it at once on each toggle.
 */
package com.weldedex.app.activity;

import android.widget.CompoundButton;

class ProxySwitchListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;
    ProxySwitchListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefsEditor.putBoolean("UseProxy", isChecked);
        settings.prefsEditor.apply();
    }
}
