/*
 * Timer tick that posts a progress update to the UI thread, because Timer runs its tasks on its
 * own thread.
 */
package com.weldedex.app.playertype;

import java.util.TimerTask;

class PlaybackTimerTask extends TimerTask {
    final MainPlayer player;

    PlaybackTimerTask(MainPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.runOnUiThread(new PlaybackTickRunnable(this));
    }
}
