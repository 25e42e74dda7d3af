package com.weldedex.app.activity;

import android.view.View;

class PlaybackPauseClickListener implements View.OnClickListener {
    private final PlaybackController controller;
    PlaybackPauseClickListener(PlaybackController controller) {
        this.controller = controller;
    }
    @Override
    public void onClick(View view) {
        this.controller.togglePlayback();
    }
}
