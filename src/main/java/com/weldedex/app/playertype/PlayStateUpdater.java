/*
 * Stores each reported remote play state as its enum ordinal in BackgroundPlayer.playbackState, so
 * the number follows the order of the PlayStateStatus constants. Failed queries change nothing.
 */
package com.weldedex.app.playertype;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

class PlayStateUpdater implements MediaControl.PlayStateListener {

    final BackgroundPlayer player;

    PlayStateUpdater(BackgroundPlayer player) {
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
