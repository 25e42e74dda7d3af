/*
 * Shows a confirmation dialog when the clear-data control is tapped. Only the OK button acts: it
 * hands this listener to ClearBrowserDataListener, which can reach the Settings activity through
 * the settings field.
 */
package com.weldedex.app.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;

class ClearDataClickListener implements View.OnClickListener {
    final Settings settings;

    ClearDataClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder clearDataAlertDialog = new AlertDialog.Builder(settings);
        clearDataAlertDialog.setTitle(settings.getString(R.string.settings_clearData_Title));
        clearDataAlertDialog.setMessage(settings.getString(R.string.settings_clearData_Message));

        clearDataAlertDialog.setPositiveButton(settings.getString(android.R.string.ok), new ClearBrowserDataListener(this));
        // A null listener means Cancel just dismisses the dialog, and nothing is cleared.
        clearDataAlertDialog.setNegativeButton(settings.getString(android.R.string.cancel), null);

        clearDataAlertDialog.create().show();
    }
}
