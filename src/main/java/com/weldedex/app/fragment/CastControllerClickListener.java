/*
 * Opens the PlaybackController activity when the cast controller panel is tapped, starting it
 * through the fragment so the fragment's host activity launches it.
 */
package com.weldedex.app.fragment;

import android.content.Intent;
import android.view.View;

import com.weldedex.app.activity.PlaybackController;

class CastControllerClickListener implements View.OnClickListener {
    final CastControllerFragment fragment;

    CastControllerClickListener(CastControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Open the full cast controller activity.
        this.fragment.startActivity(new Intent(this.fragment.getContext(), PlaybackController.class));
    }
}
