/*
 * Forwards the play state from a cast device to PlaybackController.applyPlayState. Errors are
 * ignored, so the controller gets nothing until a later query succeeds.
 */
package com.weldedex.app.activity;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

class PlayStateCallback implements MediaControl.PlayStateListener {

    final PlaybackController controller;

    PlayStateCallback(final PlaybackController parent) {
        controller = parent;
    }

    @Override
    public void onSuccess(final MediaControl.PlayStateStatus playStateStatus) {
        controller.applyPlayState(playStateStatus);
    }

    @Override
    public void onError(final ServiceCommandError serviceCommandError) {
    }
}
