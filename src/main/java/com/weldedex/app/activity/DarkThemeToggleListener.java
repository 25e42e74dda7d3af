package com.weldedex.app.activity;

import android.widget.CompoundButton;

/**
 * Stores the checkbox state under "UseDarkTheme"; screens read it when they are created.
 */
class DarkThemeToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;

    DarkThemeToggleListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefsEditor.putBoolean("UseDarkTheme", isChecked);
        settings.prefsEditor.apply();
    }
}
