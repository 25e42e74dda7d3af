/*
 * Records a confirmed pause on the cast controller. On success it sets the cached state to 3 and
 * switches the button to the play icon, skipping both when the state is already 3. Errors change
 * nothing.
 */
package com.weldedex.app.fragment;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.weldedex.app.R;

class PauseSuccessListener implements ResponseListener<Object> {
    final CastPlayButtonListener controller;

    PauseSuccessListener(CastPlayButtonListener controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Object response) {
        if (this.controller.fragment.currentPlayerState != 3) {
            this.controller.fragment.currentPlayerState = 3;
            this.controller.fragment.playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
        }
    }

    @Override
    public void onError(ServiceCommandError error) {
    }
}
