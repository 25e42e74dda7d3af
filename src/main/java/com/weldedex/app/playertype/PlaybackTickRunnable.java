/*
 * Posted to the UI thread by PlaybackTimerTask; asks the player to refresh its progress.
 */
package com.weldedex.app.playertype;

class PlaybackTickRunnable implements Runnable {
    final PlaybackTimerTask task;

    PlaybackTickRunnable(PlaybackTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.player.updateProgress();
    }
}
