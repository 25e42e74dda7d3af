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
        // closes. Otherwise proceed() is called.
        if (!holder.task.activity.url.equals("")) {
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(holder.task.activity.url));
            holder.task.activity.startActivity(viewIntent);
            holder.task.activity.finish();
        } else {
            holder.task.activity.proceed();
        }
    }
}
