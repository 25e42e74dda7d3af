/*
 * Asks for confirmation before resetting settings. OK hands this listener to
 * ResetSettingsConfirmListener, which reaches the Settings activity through the settings field.
 */
package com.weldedex.app.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;

class ResetSettingsClickListener implements View.OnClickListener {
    final Settings settings;

    ResetSettingsClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder resetAlertDialog = new AlertDialog.Builder(settings);
        resetAlertDialog.setTitle(settings.getString(R.string.settings_reset_Title));
        resetAlertDialog.setMessage(settings.getString(R.string.settings_reset_Message));

        resetAlertDialog.setPositiveButton(settings.getString(android.R.string.ok), new ResetSettingsConfirmListener(this));
        // A null listener lets Cancel just close the dialog, leaving every setting unchanged.
        resetAlertDialog.setNegativeButton(settings.getString(android.R.string.cancel), null);

        resetAlertDialog.create().show();
    }
}
