/*
 * OK handler for the pairing dialog: sends the trimmed code typed into the dialog's field to the
 * currently connected device, then hides the soft keyboard for that field.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.weldedex.app.service.CastCommunicationService;

class PairingKeyListener
        implements DialogInterface.OnClickListener
{
    final Main activity;
    final EditText input;
    final InputMethodManager inputManager;
    PairingKeyListener(Main main, EditText editText, InputMethodManager inputMethodManager) {
        this.activity = main;
        this.input = editText;
        this.inputManager = inputMethodManager; }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Without a connected device nothing is sent and the keyboard stays up.
        if (CastCommunicationService.connectedDevice != null) {
            String strPairingCode = this.input.getText().toString().trim();
            CastCommunicationService.connectedDevice.sendPairingKey(strPairingCode);
            // The input manager may be passed in as null, in which case the keyboard step is
            // skipped.
            if (this.inputManager != null) {
                this.inputManager.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
            }
        }

    }

}
