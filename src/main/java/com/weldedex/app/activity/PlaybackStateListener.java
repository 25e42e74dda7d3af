/*
 * Handles a cast device's reply to a play-state request: success and error both clear the
 * controller's pending flag, and only success passes the reported state to applyPlayState.
 */
package com.weldedex.app.activity;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

class PlaybackStateListener implements MediaControl.PlayStateListener {
    final PlaybackController controller;

    PlaybackStateListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(MediaControl.PlayStateStatus playStateStatus) {
        this.controller.playStateRequested = false;
        this.controller.applyPlayState(playStateStatus);
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
        // An error leaves the controller's current play state as it was.
        this.controller.playStateRequested = false;
    }
}
