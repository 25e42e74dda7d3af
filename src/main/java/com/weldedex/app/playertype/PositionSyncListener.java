/*
 * Picks a correction from the gap between the remote and local positions, in milliseconds, as
 * remote minus local.
 */
package com.weldedex.app.playertype;

import android.os.Handler;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

class PositionSyncListener implements MediaControl.PositionListener {

    final BackgroundPlayer player;
    final MediaControl control;

    PositionSyncListener(BackgroundPlayer player, MediaControl control) {
        this.player = player;
        this.control = control;
    }

    @Override
    public void onSuccess(Long position) {

        if (player.wasPlaying) {

            long localPosition = player.player.getCurrentPosition();
            long difference = position - localPosition;

            // For a gap over 3 seconds, such as remote 10000 and local 6000, the remote is paused
            // and SeekResponseListener then moves the local player.
            if (Math.abs(difference) > 3000) {
                control.pause(new SeekResponseListener(this, position));
            } else {
                // A remote lead from 500 to 3000 ms, such as 800, sets suppressAutoPause and
                // pauses the remote. After that the local player plays and the remote resumes 800
                // ms later.
                if (difference >= 500) {
                    player.suppressAutoPause = true;
                    control.pause(new ResumeResponseListener(this, difference));
                } else if (difference < 100) {
                    player.player.setPlayWhenReady(false);
                    new Handler().postDelayed(new StartPlaybackRunnable(this), Math.abs(200 - difference));
                }
            }

        }

    }

    @Override
    public void onError(ServiceCommandError error) {

    }

}
