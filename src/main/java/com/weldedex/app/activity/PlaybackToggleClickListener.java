/*
 * Forwards a click on the attached view to the controller's togglePlayback and adds no state or
 * checks of its own.
 */
package com.weldedex.app.activity;

import android.view.View;

class PlaybackToggleClickListener implements View.OnClickListener {
    private final PlaybackController controller;
    PlaybackToggleClickListener(PlaybackController controller) {
        this.controller = controller;
    }
    @Override
    public void onClick(View view) {
        this.controller.togglePlayback();
    }
}
