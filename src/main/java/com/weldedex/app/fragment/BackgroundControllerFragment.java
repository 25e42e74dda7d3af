/*
 * Shows a small controller for the background player service while it runs and lets the user stop
 * it. The views are package-private so BackgroundStatusReceiver and BackgroundStopClickListener
 * can change them, which means onCreateView must have run before either of them fires. The
 * receiver is registered in onResume and unregistered in onPause. onResume also calls UpdateUI,
 * which reads the player's static fields directly and so catches up on any status broadcast sent
 * while the fragment was paused.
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
import com.weldedex.app.playertype.BackgroundPlayer;

public class BackgroundControllerFragment extends Fragment {

    TextView mediaName;           // Displays the title of the currently playing media.
    TextView description;         // Displays a description of the current media.
    RelativeLayout backgroundControllerRelativeLayout;
    /**
     * One receiver instance lives as long as the fragment, so the object unregistered in onPause
     * is the same one registered in onResume.
     */
    private BroadcastReceiver backgroundControllerBroadcastReceiver = new BackgroundStatusReceiver(this);

    /**
     * Updates the UI based on whether the BackgroundPlayer service is running.
     * If running, shows the controller with current media info; otherwise hides it.
     *
     * @param context The application context
     */
    private void UpdateUI(Context context) {
        // Reads the static fields of BackgroundPlayer instead of waiting for a broadcast, and
        // shows them only when the service is found running.
        if (AppUtils.isServiceRunning(context, BackgroundPlayer.class)) {
            mediaName.setText(BackgroundPlayer.mediaName);
            description.setText(BackgroundPlayer.fullTitle);
            backgroundControllerRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            backgroundControllerRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_backgroundcontroller, container, false);
        backgroundControllerRelativeLayout = rootView.findViewById(R.id.BackgroundControllerRelativeLayout);
        ImageButton playButton = rootView.findViewById(R.id.playButton);
        playButton.setOnClickListener(new BackgroundStopClickListener(this));
        mediaName = rootView.findViewById(R.id.MediaName);
        description = rootView.findViewById(R.id.Description);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister the broadcast receiver.
        Context context = getContext();
        if (context != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example when onResume had no context, and the catch keeps
                // onPause from failing.
                context.unregisterReceiver(this.backgroundControllerBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register the broadcast receiver for background player status.
        Context context = getContext();
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            // The action is the package name plus a fixed suffix, so it must match the string the
            // sender builds.
            intentFilter.addAction(context.getPackageName() + ".receiver.backgroundPlayerStatus");
            context.registerReceiver(this.backgroundControllerBroadcastReceiver, intentFilter);
            UpdateUI(context);
        }
    }
}
