/*
 * Applies a background player status broadcast to the controller fragment's views. Any Status
 * other than "stopped" shows the controller, and the MediaName and FullTitle extras are copied
 * into its text views every time, even when the controller is hidden.
 */
package com.weldedex.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class BackgroundStatusReceiver extends BroadcastReceiver {
    final BackgroundControllerFragment fragment;

    BackgroundStatusReceiver(BackgroundControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Show or hide the controller based on player status.
        if (!intent.getStringExtra("Status").equals("stopped")) {
            fragment.backgroundControllerRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.backgroundControllerRelativeLayout.setVisibility(View.GONE);
        }

        // Update media info display.
        fragment.mediaName.setText(intent.getStringExtra("MediaName"));
        fragment.description.setText(intent.getStringExtra("FullTitle"));
    }
}
