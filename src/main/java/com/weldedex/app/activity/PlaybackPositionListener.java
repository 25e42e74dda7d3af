/*
 * Handles a cast device's reply to a position request: success and error both clear the
 * controller's pending flag, and only success stores the position in seconds.
 */
package com.weldedex.app.activity;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

class PlaybackPositionListener implements MediaControl.PositionListener {
    final PlaybackController controller;

    PlaybackPositionListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Long position) {
        this.controller.positionRequested = false;
        // Integer division truncates milliseconds, so 125999 becomes 125 seconds.
        this.controller.positionHolder[0] = (int) (position / 1000);
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
        this.controller.positionRequested = false;
    }
}
