/*
 * Ends the short local pause set by PositionSyncListener by resuming local playback, but only
 * while wasPlaying holds.
 */
package com.weldedex.app.playertype;

class StartPlaybackRunnable implements Runnable {

    final PositionSyncListener owner;

    StartPlaybackRunnable(PositionSyncListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.player.wasPlaying)
            owner.player.player.setPlayWhenReady(true);
    }

}
