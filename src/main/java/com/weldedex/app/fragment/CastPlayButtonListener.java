/*
 * Toggles play and pause on the connected cast device, based on the fragment's cached player
 * state. Pause and play requests carry PauseSuccessListener and PlaySuccessListener, which update
 * the cached state and the button icon only once the device confirms the command.
 */
package com.weldedex.app.fragment;

import android.view.View;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaControl;
import com.weldedex.app.R;
import com.weldedex.app.service.CastCommunicationService;

class CastPlayButtonListener implements View.OnClickListener {
    final CastControllerFragment fragment;

    CastPlayButtonListener(CastControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Toggle cast playback based on current state.
        ConnectableDevice device = CastCommunicationService.connectedDevice;
        if (device != null && device.isConnected()) {
            MediaControl mediaControl = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
            if (mediaControl != null) {
                // Any state other than 2, 3 or 10, including the initial -1, makes the tap do
                // nothing.
                switch (this.fragment.currentPlayerState) {
                    case 2: // Playing - pause
                        mediaControl.pause(new PauseSuccessListener(this));
                        break;
                    case 3: // Paused - play
                        mediaControl.play(new PlaySuccessListener(this));
                        break;
                    case 10: // Show the play icon and resume playback
                        this.fragment.playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                        // No listener is passed here, so currentPlayerState stays 10 after this
                        // call.
                        mediaControl.play(null);
                        break;
                }
            }
        }
    }
}
