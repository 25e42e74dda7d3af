/*
 * Shows a status panel while a file download or an HLS recording service is running. Its views are
 * package-private so the receiver and click listener built with this fragment can reach them,
 * which requires onCreateView to have run first. The download status receiver is registered in
 * onResume and unregistered in onPause. onResume then calls UpdateUI, which reads the running
 * service's static fields so the panel is correct even if broadcasts were missed while the
 * fragment was paused.
 */
package com.weldedex.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.service.FileDownloadService;
import com.weldedex.app.service.HLSRecordService;

public class DownloadStatusFragment extends Fragment {

    TextView mediaName;                                             // Displays the title of the current download.
    TextView description;                                           // Displays a description of the current download.
    RelativeLayout downloadStatusRelativeLayout;
    private BroadcastReceiver downloadStatusBroadcastReceiver = new DownloadStatusReceiver(this);

    /**
     * Updates the download status UI based on whether FileDownloadService
     * or HLSRecordService is currently running.
     *
     * @param context The application context
     */
    private void UpdateUI(Context context) {
        // FileDownloadService is checked first, so if both services run the panel shows the file
        // download. For an HLS recording the second line shows the service's appName rather than a
        // description.
        if (AppUtils.isServiceRunning(context, FileDownloadService.class)) {
            mediaName.setText(FileDownloadService.mediaName);
            description.setText(FileDownloadService.description);
            downloadStatusRelativeLayout.setVisibility(View.VISIBLE);
        } else if (AppUtils.isServiceRunning(context, HLSRecordService.class)) {
            mediaName.setText(HLSRecordService.mediaName);
            description.setText(HLSRecordService.appName);
            downloadStatusRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            downloadStatusRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_downloadstatus, container, false);
        downloadStatusRelativeLayout = rootView.findViewById(R.id.DownloadStatusRelativeLayout);
        ImageButton playButton = rootView.findViewById(R.id.playButton);

        playButton.setOnClickListener(new StopServiceClickListener(this));
        this.mediaName = rootView.findViewById(R.id.MediaName);
        this.description = rootView.findViewById(R.id.Description);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister the broadcast receiver.
        Context context = getContext();
        if (context != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, such as when onResume found no context, and the catch only prints
                // the stack trace.
                context.unregisterReceiver(this.downloadStatusBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register the broadcast receiver for download status updates.
        Context context = getContext();
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            // The filter action is the package name plus ".receiver.downloadStatus", so senders
            // must build the same string.
            intentFilter.addAction(context.getPackageName() + ".receiver.downloadStatus");
            context.registerReceiver(this.downloadStatusBroadcastReceiver, intentFilter);
            // UpdateUI is called after registering so the panel reflects the current service state
            // right away.
            UpdateUI(context);
        }
    }
}
