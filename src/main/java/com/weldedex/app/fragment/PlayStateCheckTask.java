/*
 * On each timer tick, running on the UI thread, it checks the connected cast device. If the device
 * supports play state and no request is pending, it asks for the play state and leaves the result
 * to PlayStateCallback. Without that support it shows the controller with the app name, and with
 * no connected device it hides the controller.
 */
package com.weldedex.app.fragment;

import android.view.View;

import com.connectsdk.service.capability.MediaControl;
import com.weldedex.app.R;
import com.weldedex.app.service.CastCommunicationService;

class PlayStateCheckTask implements Runnable {

    final CastStatusTimerTask owner;

    PlayStateCheckTask(CastStatusTimerTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (CastCommunicationService.connectedDevice != null && CastCommunicationService.connectedDevice.isConnected()) {
            boolean isPlayStateAvailable = CastCommunicationService.connectedDevice.hasCapability("MediaControl.PlayState");
            MediaControl mediaControl = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
            // A device with no MediaControl capability leaves the controller as it was.
            if (mediaControl != null) {
                if (isPlayStateAvailable) {
                    // The flag prevents overlapping requests when the device answers more slowly
                    // than the timer ticks; PlayStateCallback clears it on success or error.
                    if (!owner.fragment.isGetPlayState) {
                        owner.fragment.isGetPlayState = true;
                        PlayStateCallback playStateCallback = new PlayStateCallback(this);
                        mediaControl.getPlayState(playStateCallback);
                    }
                } else {
                    owner.fragment.currentPlayerState = 10;
                    owner.fragment.mediaName.setText(owner.fragment.getString(R.string.app_name));
                    owner.fragment.castControllerRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            owner.fragment.castControllerRelativeLayout.setVisibility(View.GONE);
        }
    }
}
