/*
 * Passes each click on the control to MainPlayer.togglePlayback, which chooses between playing and
 * pausing.
 */
package com.weldedex.app.playertype;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {

    final MainPlayer player;

    PlayPauseClickListener(MainPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.togglePlayback();
    }

}
