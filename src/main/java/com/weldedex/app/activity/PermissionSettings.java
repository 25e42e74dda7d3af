/*
 * Requests read and write external storage as soon as the screen is created. The result is judged
 * by re-checking MediaUtils.hasStoragePermissions rather than grantResults, and on failure a
 * dialog is shown whose button is handled by PermissionDialogListener.
 */
package com.weldedex.app.activity;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaUtils;

/**
 * Asks for the storage permissions. Granted, the screen closes; refused, it explains why they are
 * needed and closes on the dialog's button.
 */
public class PermissionSettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 1 is not checked again in the result callback.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Because the current state is re-read, a partial grant or a cancelled request leads to
        // the dialog unless both permissions are already held.
        if (MediaUtils.hasStoragePermissions(this)) {
            finish();
        } else {
            // Only an OK button is given; the two trailing nulls leave out any second button.
            AppUtils.showConfirmDialog(this, getString(R.string.permissionsettings_Popup_Title), getString(R.string.permissionsettings_Popup_Message), getString(android.R.string.ok), new PermissionDialogListener(this), null, null);
        }
    }
}
