/*
 * Restores the Settings screen to its defaults once the reset is confirmed. Each checkbox is set
 * first, and its preference is then written from the box's state, so screen and stored value
 * agree. The defaults match those Settings.onCreate falls back to when a key is missing. All
 * writes go through the activity's shared editor and are applied together at the end; dark theme,
 * auto-stop and ad consent are left as they are.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.weldedex.app.R;

class ResetSettingsConfirmListener implements DialogInterface.OnClickListener {
    final ResetSettingsClickListener resetButtonListener;

    ResetSettingsConfirmListener(ResetSettingsClickListener resetButtonListener) {
        this.resetButtonListener = resetButtonListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // setChecked also fires the change listener Settings attached to the box, whenever the
        // state actually changes.
        resetButtonListener.settings.allowPopupBox.setChecked(false);
        resetButtonListener.settings.prefsEditor.putBoolean("AllowPopup", resetButtonListener.settings.allowPopupBox.isChecked());

        resetButtonListener.settings.autoConnectBox.setChecked(true);
        resetButtonListener.settings.prefsEditor.putBoolean("AutoConnect", resetButtonListener.settings.autoConnectBox.isChecked());

        resetButtonListener.settings.detectMediaQualityBox.setChecked(true);
        resetButtonListener.settings.prefsEditor.putBoolean("DetectMediaQuality", resetButtonListener.settings.detectMediaQualityBox.isChecked());

        resetButtonListener.settings.disableMediaHistoryBox.setChecked(false);
        resetButtonListener.settings.prefsEditor.putBoolean("DisableMediaHistory", resetButtonListener.settings.disableMediaHistoryBox.isChecked());

        resetButtonListener.settings.disableWebHistoryBox.setChecked(false);
        resetButtonListener.settings.prefsEditor.putBoolean("DisableWebHistory", resetButtonListener.settings.disableWebHistoryBox.isChecked());

        resetButtonListener.settings.hideMediaInfoBox.setChecked(false);
        resetButtonListener.settings.prefsEditor.putBoolean("HideMediaInfo", resetButtonListener.settings.hideMediaInfoBox.isChecked());

        resetButtonListener.settings.openLastWebSiteBox.setChecked(true);
        resetButtonListener.settings.prefsEditor.putBoolean("OpenLastWebSite", resetButtonListener.settings.openLastWebSiteBox.isChecked());

        resetButtonListener.settings.useExternalStorageBox.setChecked(false);
        resetButtonListener.settings.prefsEditor.putBoolean("UseExternalStorage", resetButtonListener.settings.useExternalStorageBox.isChecked());

        resetButtonListener.settings.useProxyBox.setChecked(false);
        resetButtonListener.settings.prefsEditor.putBoolean("UseProxy", resetButtonListener.settings.useProxyBox.isChecked());

        // Changing the field text fires its text watcher as well.
        resetButtonListener.settings.homePageField.setText(resetButtonListener.settings.getString(R.string.settings_HomePage));
        resetButtonListener.settings.prefsEditor.putString("HomePage", resetButtonListener.settings.getString(R.string.settings_HomePage));
        // LastWebSite becomes the home page too, so a start with OpenLastWebSite on opens the home
        // page.
        resetButtonListener.settings.prefsEditor.putString("LastWebSite", resetButtonListener.settings.getString(R.string.settings_HomePage));

        // The transcode keys have no control on this screen and are cleared directly.
        resetButtonListener.settings.prefsEditor.putString("TranscodeDeviceKey", "");
        resetButtonListener.settings.prefsEditor.putBoolean("TranscodeStatus", false);

        // apply stores all the puts above in one step without blocking the UI thread.
        resetButtonListener.settings.prefsEditor.apply();
        // The home page just stored equals the field text, so the save button has nothing left to
        // save.
        resetButtonListener.settings.saveButton.setEnabled(false);

        Toast.makeText(resetButtonListener.settings, resetButtonListener.settings.getString(R.string.settings_reset_Completed), Toast.LENGTH_LONG).show();
    }
}
