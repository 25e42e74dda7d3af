/*
 * Forwards media info from a cast device to PlaybackController.applyMediaInfo. Errors are ignored,
 * so the controller gets nothing until a later query succeeds.
 */
package com.weldedex.app.activity;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;

class MediaInfoCallback implements MediaPlayer.MediaInfoListener {

    final PlaybackController controller;

    MediaInfoCallback(final PlaybackController parent) {
        controller = parent;
    }

    @Override
    public void onSuccess(final MediaInfo mediaInfo) {
        controller.applyMediaInfo(mediaInfo);
    }

    @Override
    public void onError(final ServiceCommandError serviceCommandError) {
    }
}
