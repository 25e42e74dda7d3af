/*
 * Stop-button handler for the download panel. It stops the file download and HLSRecordService
 * services, then hides the panel. Without a context the services are left running, but the panel
 * is still hidden.
 */
package com.weldedex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.weldedex.app.service.FileDownloadService;
import com.weldedex.app.service.HLSRecordService;

class StopServiceClickListener implements View.OnClickListener {

    final DownloadStatusFragment fragment;

    StopServiceClickListener(DownloadStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Context context = fragment.getContext();
        // getContext returns null once the fragment is detached from its host.
        if (context != null) {
            Intent intent1 = new Intent(fragment.getContext(), FileDownloadService.class);
            context.stopService(intent1);
            Intent intent2 = new Intent(fragment.getContext(), HLSRecordService.class);
            context.stopService(intent2);
        }
        fragment.downloadStatusRelativeLayout.setVisibility(View.GONE);
    }
}
