/*
 * Saves the OpenLastWebSite preference through the Settings editor each time its checkbox changes;
 * apply() writes in the background.
 */
package com.weldedex.app.activity;

import android.widget.CompoundButton;

class OpenLastSiteCheckListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;

    OpenLastSiteCheckListener(Settings _settings) {
        settings = _settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefsEditor.putBoolean("OpenLastWebSite", isChecked);
        settings.prefsEditor.apply();
    }
}
