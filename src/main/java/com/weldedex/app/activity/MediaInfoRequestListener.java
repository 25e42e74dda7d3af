/*
 * Callback for a media info request made through the cast media player. Both outcomes clear the
 * controller's mediaInfoRequested flag, and only success passes the info on to applyMediaInfo.
 */
package com.weldedex.app.activity;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;

class MediaInfoRequestListener implements MediaPlayer.MediaInfoListener {
    final PlaybackController controller;

    MediaInfoRequestListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(MediaInfo mediaInfo) {
        // The flag is cleared first, so it is already false while applyMediaInfo runs.
        this.controller.mediaInfoRequested = false;
        this.controller.applyMediaInfo(mediaInfo);
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
        this.controller.mediaInfoRequested = false;
    }
}
