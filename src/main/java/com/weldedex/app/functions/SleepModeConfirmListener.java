/*
 * Handles the Set button of the sleep-timer dialog: it reads a number of minutes from the text
 * field, stops any timer already running, and starts SleepModeService with that number when it is
 * positive.
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weldedex.app.R;
import com.weldedex.app.service.SleepModeService;

final class SleepModeConfirmListener implements View.OnClickListener {
    final Context context;
    final EditText editText;

    SleepModeConfirmListener(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // Stopping first means a new value replaces a running timer, and a zero or invalid entry
        // leaves no timer at all.
        this.context.stopService(new Intent(this.context, SleepModeService.class));
        int minutes = 0;
        try {
            // Empty or non-numeric text such as "" or "abc" throws NumberFormatException, which is
            // logged, and minutes stays 0, so the result is the same as Cancel.
            minutes = Integer.parseInt(this.editText.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            Toast.makeText(this.context, this.context.getString(R.string.sleepmode_message_Cancel), Toast.LENGTH_SHORT).show();
            SleepModeDialog.dialog.dismiss();
            throw th;
        }
        // For example "15" starts the service with the int extra "Time" = 15 and a toast showing
        // 15; 0 or a negative number only cancels.
        if (minutes > 0) {
            Intent sleepIntent = new Intent(this.context, SleepModeService.class);
            sleepIntent.putExtra("Time", minutes);
            MediaUtils.startServiceCompat(this.context, sleepIntent);
            Toast.makeText(this.context, this.context.getString(R.string.sleepmode_message_Ok, String.valueOf(minutes)), Toast.LENGTH_SHORT).show();
            SleepModeDialog.dialog.dismiss();
        } else {
            Toast.makeText(this.context, this.context.getString(R.string.sleepmode_message_Cancel), Toast.LENGTH_SHORT).show();
            SleepModeDialog.dialog.dismiss();
        }
    }
}
