/*
 * Posted to the UI thread by CastUserAgentRunnable after the user agent fetch, it shows a long
 * toast on the launching activity saying the sync completed.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.widget.Toast;

import com.weldedex.app.R;

class ShowSyncCompleteToastRunnable implements Runnable {
    final CastUserAgentRunnable userAgentTask;

    ShowSyncCompleteToastRunnable(CastUserAgentRunnable castUserAgentRunnable) {
        this.userAgentTask = castUserAgentRunnable;
    }

    @Override
    public void run() {
        Activity activity = this.userAgentTask.launchListener.activity;
        Toast.makeText(activity, activity.getString(R.string.synchronized_Completed), Toast.LENGTH_LONG).show();
    }
}
