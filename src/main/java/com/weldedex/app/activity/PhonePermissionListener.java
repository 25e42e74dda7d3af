package com.weldedex.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Without the phone-state permission, requests it with code 1 and unchecks the box.
 * Otherwise the box is checked, disabled and hidden.
 */
class PhonePermissionListener
        implements View.OnClickListener
{
    /**
     * Activity whose autoStopBox this handler updates; it is also the context used to check and
     * request the permission.
     */
    final Settings settings;
    PhonePermissionListener(Settings settings) { this.settings = settings; }
    @Override
    public void onClick(View view) {
        if (ContextCompat.checkSelfPermission(this.settings, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so the box is unchecked now and the answer arrives
            // later through the activity's permission result callback with request code 1.
            ActivityCompat.requestPermissions(this.settings, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            this.settings.autoStopBox.setChecked(false);
        } else {
            // Once the permission is granted, the box is left checked, disabled and hidden, so it
            // cannot be switched back off.
            this.settings.autoStopBox.setEnabled(false);
            this.settings.autoStopBox.setChecked(true);
            this.settings.autoStopBox.setVisibility(View.GONE);
        }
    }

}
