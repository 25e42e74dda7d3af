/*
 * Records a confirmed play on the cast controller. On success it sets the cached state to 2 and
 * switches the button to the pause icon, skipping both when the state is already 2. Errors leave
 * the state and icon unchanged.
 */
package com.weldedex.app.fragment;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.weldedex.app.R;

class PlaySuccessListener implements ResponseListener<Object> {
    final CastPlayButtonListener controller;

    PlaySuccessListener(CastPlayButtonListener controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Object response) {
        if (this.controller.fragment.currentPlayerState != 2) {
            this.controller.fragment.currentPlayerState = 2;
            this.controller.fragment.playButton.setImageResource(R.drawable.ic_pause_white_36dp);
        }
    }

    @Override
    public void onError(ServiceCommandError error) {
    }
}
