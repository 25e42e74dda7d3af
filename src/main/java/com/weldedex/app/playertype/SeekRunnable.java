/*
 * Moves the local player to the stored remote position plus 1000 ms and pauses it, only while
 * wasPlaying is set; position 5000 seeks to 6000.
 */
package com.weldedex.app.playertype;

class SeekRunnable implements Runnable {

    final SeekResponseListener seekListener;

    SeekRunnable(SeekResponseListener seekListener) {
        this.seekListener = seekListener;
    }

    @Override
    public void run() {
        if (seekListener.owner.player.wasPlaying) {
            seekListener.owner.player.player.seekTo(seekListener.seekTime + 1000);
            seekListener.owner.player.player.setPlayWhenReady(false);
        }
    }

}
