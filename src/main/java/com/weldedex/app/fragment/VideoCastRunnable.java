/*
 * Casts the chosen local video on the UI thread once subtitles are listed, then dismisses the
 * progress dialog shown by PlayerChoiceListener.
 */
package com.weldedex.app.fragment;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaLauncher;
import com.weldedex.app.functions.MediaUtils;

class VideoCastRunnable implements Runnable {
    final SubtitleListWriter parent;

    VideoCastRunnable(SubtitleListWriter parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        String coverUrl = "http://" + MediaUtils.getLocalIpAddress() + ":3489"
                + this.parent.listener.videoItemListener.fragment.cachePath
                + "/" + AppUtils.md5Hex(this.parent.listener.videoItemListener.fragment.videos.get(this.parent.listener.position).getUrl()) + ".jpg";

        MediaLauncher.castMedia(this.parent.listener.videoItemListener.activity,
                this.parent.listener.videoItemListener.fragment.videos.get(this.parent.listener.position).getName(),
                this.parent.listener.videoItemListener.activity.getString(R.string.app_name),
                coverUrl,
                this.parent.listener.videoItemListener.fragment.videos.get(this.parent.listener.position).getUrl(),
                null, null, null, null, false, false, 1);
        this.parent.progressDialog.dismiss();
    }
}
