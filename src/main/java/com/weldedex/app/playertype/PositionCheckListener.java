/*
 * For each remote position reported while wasPlaying is set, this seeks the local player one
 * second past that position when the two differ and the player is set to play. It then pauses the
 * local player either way.
 */
package com.weldedex.app.playertype;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

class PositionCheckListener implements MediaControl.PositionListener {

    final BackgroundPlayer player;

    PositionCheckListener(BackgroundPlayer player) {
        this.player = player;
    }

    @Override
    public void onSuccess(Long position) {

        if (player.wasPlaying) {

            if (player.player.getCurrentPosition() != position && player.player.getPlayWhenReady()) {
                player.player.seekTo(position + 1000);
            }

            player.player.setPlayWhenReady(false);

        }

    }

    @Override
    public void onError(ServiceCommandError error) {

    }

}
