/*
 * Receives the cast device's media info and applies it to the cast controller fragment reached
 * through the holder chain. Both callbacks clear isGetMediaInfo, marking the update as no longer
 * in progress. A null or empty title leaves the panel's visibility unchanged, while an error hides
 * the panel.
 */
package com.weldedex.app.fragment;

import android.view.View;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;

class MediaInfoUpdateListener implements MediaPlayer.MediaInfoListener {
    final PlayStateCallback holder;

    MediaInfoUpdateListener(PlayStateCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(MediaInfo mediaInfo) {
        this.holder.owner.owner.fragment.isGetMediaInfo = false;

        // Update the media title on the cast controller UI.
        if (mediaInfo.getTitle() != null && !mediaInfo.getTitle().equals("")) {
            this.holder.owner.owner.fragment.mediaName.setText(mediaInfo.getTitle());
            this.holder.owner.owner.fragment.castControllerRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(ServiceCommandError error) {
        this.holder.owner.owner.fragment.isGetMediaInfo = false;
        this.holder.owner.owner.fragment.castControllerRelativeLayout.setVisibility(View.GONE);
    }
}
