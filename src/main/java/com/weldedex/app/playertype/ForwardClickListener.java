/*
 * Handles a click by seeking MainPlayer 30 seconds ahead; at position 100 with duration 120, the
 * jump to 130 is skipped.
 */
package com.weldedex.app.playertype;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {

    final MainPlayer player;

    ForwardClickListener(MainPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        if ((player.positionSeconds + 30) <= player.durationSeconds)
            player.seekToSeconds(player.positionSeconds + 30);
    }

}
