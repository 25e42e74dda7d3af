package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ExternalOpenDialogListener implements DialogInterface.OnClickListener {
    final StartResponseHandler holder;

    ExternalOpenDialogListener(StartResponseHandler holder) {
        this.holder = holder;
    }

    public void onClick(DialogInterface dialog, int which) {
        // With a non-empty url, it is opened with ACTION_VIEW by another app and this activity
        // closes. Otherwise openBrowser() is called.
        if (!holder.task.splash.updateUrl.equals("")) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(holder.task.splash.updateUrl));
            holder.task.splash.startActivity(viewIntent);
            holder.task.splash.finish();
        } else {
            holder.task.splash.openBrowser();
        }
    }
}
