package com.weldedex.app.functions;

import android.content.DialogInterface;

/**
 * "No" of the play state prompt: the media is not playing, so the cast is retried through the
 * proxy (attempt 0) or the cast services are stopped.
 */
class UnknownPlayStateClickListener implements DialogInterface.OnClickListener {
    final PlayStateListenerImpl listener;

    UnknownPlayStateClickListener(PlayStateListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MediaLaunchListener launch = this.listener.check.launchListener;
        MediaLauncher.retryOrStopCast(launch.activity, launch.mediaName, launch.description, launch.thumbUrl, launch.mediaUrl, launch.mediaType, launch.subtitleInfo, launch.headers, launch.userAgent, launch.attempt);
    }
}
