/*
 * Ends Main's device picker and notifies Main, as a plain cancel does, and also hides the soft
 * keyboard opened for the dialog's text field when an input manager was supplied.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class PickerDismissListener
        implements DialogInterface.OnClickListener
{
    final Main activity;
    final InputMethodManager inputManager;
    final EditText input;
    PickerDismissListener(Main main, InputMethodManager inputMethodManager, EditText editText) { this.activity = main; this.inputManager = inputMethodManager; this.input = editText; }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.devicePicker.cancelPicker();
        this.activity.onPickerCancelled();
        // A null manager skips only the keyboard step; the picker has already been cancelled by
        // then.
        if (this.inputManager != null) {
            this.inputManager.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
        }

    }

}
