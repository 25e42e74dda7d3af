/*
 * Stores a checkbox's new state under the "AutoConnect" preference key on every toggle, using the
 * Settings activity's shared editor and applying it at once.
 */
package com.weldedex.app.activity;

import android.widget.CompoundButton;

class AutoConnectListener
        implements CompoundButton.OnCheckedChangeListener
{
    final Settings settings;
    AutoConnectListener(Settings settings) { this.settings = settings; }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.settings.prefsEditor.putBoolean("AutoConnect", isChecked);
        this.settings.prefsEditor.apply();
    }

}
