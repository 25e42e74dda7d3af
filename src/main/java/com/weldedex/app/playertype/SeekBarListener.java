/*
 * Ties the seek bar to MainPlayer. Progress is read as whole seconds into positionSeconds, and it
 * is shown in mediaDisplay and positionText only while the user drags. One seek is issued when the
 * drag ends.
 */
package com.weldedex.app.playertype;

import android.view.View;
import android.widget.SeekBar;

import com.weldedex.app.functions.MediaUtils;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MainPlayer player;

    SeekBarListener(MainPlayer player) {
        this.player = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        player.positionSeconds = progress;
        if (player.userSeeking) {
            // progress * 1000 turns seconds into the milliseconds that formatDuration takes; this
            // int product overflows only past about 24.8 days.
            player.mediaDisplay.setText(MediaUtils.formatDuration(progress * 1000));
            player.positionText.setText(MediaUtils.formatDuration(progress * 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        player.userSeeking = true;
        player.mediaDisplay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        player.userSeeking = false;
        player.seekToSeconds(player.positionSeconds);
        player.mediaDisplay.setVisibility(View.GONE);
    }

}
