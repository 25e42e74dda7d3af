/*
 * Handles the reply to a playback command. Success sets the controller's playState to 2 and puts
 * the pause icon on the play button; errors change nothing.
 */
package com.weldedex.app.activity;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.weldedex.app.R;

class PauseIconResponseListener implements ResponseListener<Object> {
    final PlaybackController controller;

    PauseIconResponseListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Object result) {
        // When playState is already 2, the icon is left alone, so repeated replies do not reset
        // the image.
        if (this.controller.playState != 2) {
            this.controller.playState = 2;
            this.controller.playButton.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
        }
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
    }
}
