/*
 * Handles the Cancel button of the sleep-timer dialog: it stops any running SleepModeService,
 * shows a cancelled toast and closes the dialog.
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldedex.app.R;
import com.weldedex.app.service.SleepModeService;

final class SleepModeCancelListener implements View.OnClickListener {
    final Context context;

    SleepModeCancelListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.context.stopService(new Intent(this.context, SleepModeService.class));
        Toast.makeText(this.context, this.context.getString(R.string.sleepmode_message_Cancel), Toast.LENGTH_SHORT).show();
        // Dismisses the dialog stored by the most recent showSleepModeDialog call.
        SleepModeDialog.dialog.dismiss();
    }
}
