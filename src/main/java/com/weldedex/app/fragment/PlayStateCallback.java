/*
 * Receives the result of the play-state request made by PlayStateCheckTask and updates
 * CastControllerFragment. On success it clears the pending flag, stores the state's ordinal and
 * sets the play button icon. For ordinals 0 to 4 it then either requests media info once through
 * MediaInfoUpdateListener or shows the controller with the app name, and hides the controller when
 * no device or media player is available; ordinal 5 hides it. On error it clears the flag and
 * hides the controller.
 */
package com.weldedex.app.fragment;

import android.view.View;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;
import com.weldedex.app.R;
import com.weldedex.app.service.CastCommunicationService;

class PlayStateCallback implements MediaControl.PlayStateListener {

    final PlayStateCheckTask owner;

    PlayStateCallback(PlayStateCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(MediaControl.PlayStateStatus playStateStatus) {
        // Clearing isGetPlayState lets the next timer tick send a new request; PlayStateCheckTask
        // sends none while it is true.
        owner.owner.fragment.isGetPlayState = false;
        // Both switches below rely on the enum's declaration order, so a different order in
        // PlayStateStatus would change which branch runs.
        owner.owner.fragment.currentPlayerState = playStateStatus.ordinal();
        switch (owner.owner.fragment.currentPlayerState) {
            // 0: Unknown
            // 1: Idle
            case 0:
            case 1:
                // Only ordinal 2 shows the pause icon; ordinals 0, 1, 3 and 4 show play, and
                // ordinal 5 or higher leaves the icon as it was.
                owner.owner.fragment.playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                break;

            // 2: Playing
            case 2:
                owner.owner.fragment.playButton.setImageResource(R.drawable.ic_pause_white_36dp);
                break;

            // 3: Paused
            // 4: Buffering
            case 3:
            case 4:
                owner.owner.fragment.playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                break;
        }
        switch (owner.owner.fragment.currentPlayerState) {
            // 0: Unknown
            // 1: Idle
            // 2: Playing
            // 3: Paused
            // 4: Buffering
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // The device is checked again because it may have disconnected while the
                // play-state request was pending.
                if (CastCommunicationService.connectedDevice != null && CastCommunicationService.connectedDevice.isConnected()) {
                    // Devices without media info support show the app name instead
                    boolean isMediaInfoAvailable = CastCommunicationService.connectedDevice.hasCapability("MediaPlayer.MediaInfo.Get");
                    MediaPlayer mediaPlayer = CastCommunicationService.connectedDevice.getCapability(MediaPlayer.class);
                    if (mediaPlayer != null) {
                        if (isMediaInfoAvailable) {
                            // While isGetMediaInfo is true, no further media info request is
                            // started from here.
                            if (!owner.owner.fragment.isGetMediaInfo) {
                                owner.owner.fragment.isGetMediaInfo = true;
                                MediaInfoUpdateListener mediaInfoUpdateListener = new MediaInfoUpdateListener(this);
                                mediaPlayer.getMediaInfo(mediaInfoUpdateListener);
                            }
                        } else {
                            owner.owner.fragment.mediaName.setText(owner.owner.fragment.getString(R.string.app_name));
                            owner.owner.fragment.castControllerRelativeLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A device that exposes no MediaPlayer capability gets no controller.
                        owner.owner.fragment.castControllerRelativeLayout.setVisibility(View.GONE);
                    }
                } else {
                    owner.owner.fragment.castControllerRelativeLayout.setVisibility(View.GONE);
                }
                break;
            // 5: Finished
            case 5:
                owner.owner.fragment.castControllerRelativeLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onError(ServiceCommandError error) {
        owner.owner.fragment.isGetPlayState = false;
        // A failed request hides the controller until a later tick succeeds.
        owner.owner.fragment.castControllerRelativeLayout.setVisibility(View.GONE);
    }
}
