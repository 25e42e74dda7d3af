package com.weldedex.app.activity;

import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * A non-zero check result requests the phone-state permission with code 1 and unchecks the box.
 * Otherwise the box is checked, disabled and hidden.
 */
class PhonePermissionListener
        implements View.OnClickListener
{
    final Settings settings;
    PhonePermissionListener(Settings settings) { this.settings = settings; }
    @Override
    public void onClick(View view) {
        if (ContextCompat.checkSelfPermission(this.settings, "android.permission.READ_PHONE_STATE") != 0) {
            ActivityCompat.requestPermissions(this.settings, new String[]{"android.permission.READ_PHONE_STATE"}, 1);
            this.settings.autoStopBox.setChecked(false);
        } else {
            this.settings.autoStopBox.setEnabled(false);
            this.settings.autoStopBox.setChecked(true);
            this.settings.autoStopBox.setVisibility(8);
        }
    }

}
