/*
 * Dialog button handler that cancels Main's device picker and then tells Main that the pick was
 * cancelled.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class PickerCancelListener
        implements DialogInterface.OnClickListener
{
    final Main activity;
    PickerCancelListener(Main main) { this.activity = main; }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.devicePicker.cancelPicker();
        this.activity.onPickerCancelled();
    }

}
