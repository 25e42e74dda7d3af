/*
 * Updates DownloadStatusFragment's status panel from a broadcast. A Status extra of "stopped"
 * hides the panel and any other value shows it. The MediaName and Description extras are copied
 * into its two text views.
 */
package com.weldedex.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class DownloadStatusReceiver extends BroadcastReceiver {

    final DownloadStatusFragment fragment;

    DownloadStatusReceiver(DownloadStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getStringExtra("Status").equals("stopped")) {
            fragment.downloadStatusRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.downloadStatusRelativeLayout.setVisibility(View.GONE);
        }
        fragment.mediaName.setText(intent.getStringExtra("MediaName"));
        fragment.description.setText(intent.getStringExtra("Description"));
    }
}
