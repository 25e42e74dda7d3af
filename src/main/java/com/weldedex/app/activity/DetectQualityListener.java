/*
 * Writes a checkbox's checked state to the "DetectMediaQuality" preference on each change and
 * applies it through the Settings activity's editor.
 */
package com.weldedex.app.activity;

import android.widget.CompoundButton;

class DetectQualityListener
        implements CompoundButton.OnCheckedChangeListener
{
    final Settings settings;
    DetectQualityListener(Settings settings) { this.settings = settings; }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.settings.prefsEditor.putBoolean("DetectMediaQuality", isChecked);
        this.settings.prefsEditor.apply();
    }

}
