/*
 * Stores the ordinal of each remote play state reported by the MediaControl in
 * BackgroundPlayer.playbackState. Errors leave the stored value unchanged.
 */
package com.weldedex.app.playertype;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

class PlayStateTracker implements MediaControl.PlayStateListener {

    final BackgroundPlayer player;

    PlayStateTracker(BackgroundPlayer player) {
        this.player = player;
    }

    @Override
    public void onSuccess(MediaControl.PlayStateStatus playState) {
        player.playbackState = playState.ordinal();
    }

    @Override
    public void onError(ServiceCommandError error) {

    }

}
