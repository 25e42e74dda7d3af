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

import java.util.Timer;

/**
 * Mini controller for the cast device. Its status is polled every 5 seconds between onResume and
 * onPause.
 */
public class CastControllerFragment extends Fragment {
    private Timer castTimer;  // Timer to periodically fetch cast device status.

    RelativeLayout castControllerRelativeLayout;  // Main container for the cast controller UI.
    TextView mediaName; // Displays the title of the current cast media.
    ImageButton playButton; // Play/pause button for cast control.

    boolean isGetMediaInfo = false; // Flag to track if media info update is in progress.
    boolean isGetPlayState = false; // Flag to track if playback state update is in progress.
    /**
     * CastPlayButtonListener reads this: 2 is playing, 3 is paused, 10 is handled as a resume
     * case. Any other value makes the play button do nothing.
     */
    int currentPlayerState = -1; // Cached state of the cast media player (-1 = unknown).
    private BroadcastReceiver showDialogBroadcastReceiver = new BatteryOptimizationReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_castcontroller, container, false);
        this.castControllerRelativeLayout = rootView.findViewById(R.id.CastControllerRelativeLayout);
        // Stays hidden until MediaInfoUpdateListener receives a non-empty title.
        this.castControllerRelativeLayout.setVisibility(View.GONE);
        this.castControllerRelativeLayout.setOnClickListener(new CastControllerClickListener(this));
        this.playButton = rootView.findViewById(R.id.playButton);
        this.playButton.setOnClickListener(new CastPlayButtonListener(this));
        this.mediaName = rootView.findViewById(R.id.MediaName);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the timer that polls cast status when fragment is paused.
        if (this.castTimer != null) {
            // A cancelled Timer cannot be rescheduled, so it is dropped here and rebuilt in
            // onResume.
            this.castTimer.cancel();
            this.castTimer = null;
        }

        // Unregister the show-dialog broadcast receiver.
        Context context = getContext();
        if (context != null) {
            try {
                // Throws if the receiver was never registered, e.g. when onResume had no context.
                // The exception is logged and ignored.
                context.unregisterReceiver(this.showDialogBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start polling for cast status.
        this.castTimer = new Timer();
        // A delay of 0 polls at once on resume, then every 5000 ms at a fixed rate.
        this.castTimer.scheduleAtFixedRate(new CastStatusTimerTask(this), 0, 5000);

        // Register receiver for the show-dialog broadcast.
        Context context = getContext();
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            // Senders must use exactly this package-prefixed action.
            intentFilter.addAction(context.getPackageName() + ".receiver.showDialog");
            context.registerReceiver(this.showDialogBroadcastReceiver, intentFilter);
        }
    }
}
