/*
 * Handles the seek-back button for the device stored in CastCommunicationService.connectedDevice.
 * Nothing happens without a connected device or a MediaControl capability. A device reporting
 * "MediaControl.Seek" is moved back 30 seconds from the controller's positionSeconds, clamped at
 * zero; any other device gets a rewind command.
 */
package com.weldedex.app.activity;

import android.view.View;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaControl;
import com.weldedex.app.service.CastCommunicationService;

class PlaybackSeekBackClickListener implements View.OnClickListener {
    private final PlaybackController controller;
    PlaybackSeekBackClickListener(PlaybackController controller) {
        this.controller = controller;
    }
    @Override
    public void onClick(View view) {
        ConnectableDevice device = CastCommunicationService.connectedDevice;
        if (device != null && device.isConnected()) {
            boolean canSeek = CastCommunicationService.connectedDevice.hasCapability("MediaControl.Seek");
            MediaControl mediaControl = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
            if (mediaControl != null) {
                // Jump back 30 seconds when seeking is supported, otherwise fall back to rewind
                if (canSeek) {
                    // The target is clamped at zero: at 45 seconds the seek goes to 15, and at 20
                    // seconds the target of -10 becomes 0.
                    if (this.controller.positionSeconds - 30 >= 0) {
                        this.controller.seekTo(this.controller.positionSeconds - 30);
                    } else {
                        this.controller.seekTo(0L);
                    }
                } else {
                    mediaControl.rewind(null);
                }
            }
        }
    }
}
