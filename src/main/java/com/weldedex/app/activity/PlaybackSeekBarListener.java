/*
 * Connects the seek bar to the controller's shared playback fields. Progress is measured in
 * seconds and every change is written to positionSeconds. While the user drags, the time is shown
 * in both displayView and positionView. On release, the bar seeks to that position and hides
 * displayView.
 */
package com.weldedex.app.activity;

import android.view.View;
import android.widget.SeekBar;

import com.weldedex.app.functions.MediaUtils;

class PlaybackSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final PlaybackController controller;
    PlaybackSeekBarListener(PlaybackController controller) {
        this.controller=controller;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic progress updates also land here, so positionSeconds follows the bar whether
        // or not the user moved it.
        controller.positionSeconds=progress;
        if (controller.userSeeking) {
            // formatDuration is given milliseconds, so 75 seconds becomes 75000.
            controller.displayView.setText(MediaUtils.formatDuration(controller.positionSeconds*1000));
            controller.positionView.setText(MediaUtils.formatDuration(controller.positionSeconds*1000));
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controller.userSeeking=true;
        controller.displayView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // userSeeking is cleared before the seek, so later progress updates stop rewriting the two
        // labels.
        controller.userSeeking=false;
        controller.seekTo(controller.positionSeconds);
        controller.displayView.setVisibility(View.GONE);
    }
}
