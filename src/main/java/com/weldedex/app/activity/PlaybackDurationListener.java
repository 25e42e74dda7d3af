/*
 * Receives the media duration from the cast device for PlaybackController and stores it in whole
 * seconds.
 */
package com.weldedex.app.activity;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

class PlaybackDurationListener implements MediaControl.DurationListener {
    final PlaybackController controller;

    PlaybackDurationListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Long duration) {
        // The request flag is cleared on success and on error alike, so it never stays set after a
        // reply.
        this.controller.durationRequested = false;
        // The reply is in milliseconds and is truncated, so 125999 ms is stored as 125 in the
        // holder's first element.
        this.controller.durationHolder[0] = (int) (duration / 1000);
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
        this.controller.durationRequested = false;
    }
}
