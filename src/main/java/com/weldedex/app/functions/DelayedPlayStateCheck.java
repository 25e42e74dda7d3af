/*
 * Posted five seconds after a successful launch, it queries the media control's play state and
 * passes the answer to PlayStateListenerImpl.
 */
package com.weldedex.app.functions;

import com.connectsdk.service.capability.MediaPlayer;

class DelayedPlayStateCheck implements Runnable {
    final MediaLaunchListener launchListener;
    final MediaPlayer.MediaLaunchObject launchObject;

    DelayedPlayStateCheck(MediaLaunchListener mediaLaunchListener, MediaPlayer.MediaLaunchObject launchObject) {
        this.launchListener = mediaLaunchListener;
        this.launchObject = launchObject;
    }

    @Override
    public void run() {
        int currentTimeMillis = (int) System.currentTimeMillis();
        // The query is skipped if MediaLauncher.lastCastTime is less than 5000 ms behind the
        // int-truncated clock, or if there is no media control.
        if ((currentTimeMillis - MediaLauncher.lastCastTime < 5000) || this.launchObject == null || this.launchObject.mediaControl == null) {
            return;
        }
        this.launchObject.mediaControl.getPlayState(new PlayStateListenerImpl(this));
    }
}
