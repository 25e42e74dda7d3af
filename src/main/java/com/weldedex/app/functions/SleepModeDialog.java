/*
 * Builds and shows the sleep-timer dialog from its layout, gives its two buttons and text field a
 * dark background when asked, and attaches the Set and Cancel listeners. The dialog is kept in a
 * static field that both listeners use to dismiss it.
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.weldedex.app.R;

public class SleepModeDialog {
    /**
     * Shared with the listeners and overwritten on each call, so they always dismiss the dialog
     * shown last.
     */
    static AlertDialog dialog;

    public static void showSleepModeDialog(Context context, boolean useBlackTheme) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(context.getString(R.string.sleepmode_message_Title));
        mBuilder.setView(R.layout.dialog_sleepmode);
        dialog = mBuilder.create();
        // show() must come before findViewById, because an AlertDialog builds its content view
        // only when shown; before that the lookups return null.
        dialog.show();
        Button setButton = (Button) dialog.findViewById(R.id.setButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        EditText closingTime = (EditText) dialog.findViewById(R.id.closingTime);
        // If any of the three views is missing from the layout, the dialog still appears but its
        // buttons have no listeners.
        if (!(setButton == null || cancelButton == null || closingTime == null)) {
            if (useBlackTheme) {
                setButton.setBackground(ContextCompat.getDrawable(context, R.drawable.buttonshape_dark));
                cancelButton.setBackground(ContextCompat.getDrawable(context, R.drawable.buttonshape_dark));
                closingTime.setBackground(ContextCompat.getDrawable(context, R.drawable.buttonshape_dark));
            }
            setButton.setOnClickListener(new SleepModeConfirmListener(context, closingTime));
            cancelButton.setOnClickListener(new SleepModeCancelListener(context));
        }
    }
}
