/*
 * Seeks 30 seconds back on a click, or to 0 when that would go below zero or the position is past
 * durationSeconds; from position 20 it seeks to 0.
 */
package com.weldedex.app.playertype;

import android.view.View;

class RewindClickListener implements View.OnClickListener {

    final MainPlayer player;

    RewindClickListener(MainPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        if ((player.positionSeconds - 30) >= 0 && player.positionSeconds <= player.durationSeconds)
            player.seekToSeconds(player.positionSeconds - 30);
        else
            player.seekToSeconds(0);
    }

}
