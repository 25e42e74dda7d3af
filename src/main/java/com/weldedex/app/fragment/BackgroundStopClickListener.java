/*
 * Handles the controller's stop button by stopping the BackgroundPlayer service and hiding the
 * controller.
 */
package com.weldedex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.weldedex.app.playertype.BackgroundPlayer;

class BackgroundStopClickListener implements View.OnClickListener {
    final BackgroundControllerFragment fragment;

    BackgroundStopClickListener(BackgroundControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Context context = fragment.getContext();
        if (context != null) {
            context.stopService(new Intent(fragment.getContext(), BackgroundPlayer.class));
        }
        // The controller is hidden even when there is no context, so it disappears without waiting
        // for a stopped status broadcast.
        fragment.backgroundControllerRelativeLayout.setVisibility(View.GONE);
    }
}
