/*
 * Saves a settings checkbox's new state under the "AllowPopup" preference key on every toggle,
 * using the editor held by the Settings activity.
 */
package com.weldedex.app.activity;

import android.widget.CompoundButton;

class AllowPopupListener
        implements CompoundButton.OnCheckedChangeListener
{
    final Settings settings;
    AllowPopupListener(Settings settings) { this.settings = settings; }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.settings.prefsEditor.putBoolean("AllowPopup", isChecked);
        this.settings.prefsEditor.apply();
    }

}
