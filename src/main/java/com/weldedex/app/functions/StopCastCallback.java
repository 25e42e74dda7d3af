/*
 * Response listener handed to MediaControl.stop(). It holds every argument of the cast request
 * and, once the device answers, passes them unchanged, attempt included, to
 * MediaLauncher.playMediaInfo, which checks the connection again before playing.
 */
package com.weldedex.app.functions;

import android.app.Activity;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.core.SubtitleInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

// Starts playback once the previous media was stopped, whether stopping succeeded or not.
final class StopCastCallback implements ResponseListener<Object> {
    final Activity activity;
    final MediaInfo mediaInfo;
    final String mediaName;
    final String description;
    final String thumbUrl;
    final String mediaUrl;
    final String mediaType;
    final SubtitleInfo subtitleInfo;
    final String headers;
    final String userAgent;
    final boolean syncUserAgent;
    /**
     * Passed through as it is; this callback never increments it.
     */
    final int attempt;

    StopCastCallback(Activity activity, MediaInfo mediaInfo, String mediaName, String description, String thumbUrl, String mediaUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent, boolean syncUserAgent, int attempt) {
        this.activity = activity;
        this.mediaInfo = mediaInfo;
        this.mediaName = mediaName;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.mediaUrl = mediaUrl;
        this.mediaType = mediaType;
        this.subtitleInfo = subtitleInfo;
        this.headers = headers;
        this.userAgent = userAgent;
        this.syncUserAgent = syncUserAgent;
        this.attempt = attempt;
    }

    /**
     * A failed stop still leads to playback, so a device that rejects stop cannot block the new
     * media. The error itself is not inspected.
     */
    @Override public void onError(ServiceCommandError error) {
        MediaLauncher.playMediaInfo(this.activity, this.mediaInfo, this.mediaName, this.description, this.thumbUrl, this.mediaUrl, this.mediaType, this.subtitleInfo, this.headers, this.userAgent, this.syncUserAgent, this.attempt);
    }

    /**
     * The response object is ignored; success and error make the same call.
     */
    @Override public void onSuccess(Object response) {
        MediaLauncher.playMediaInfo(this.activity, this.mediaInfo, this.mediaName, this.description, this.thumbUrl, this.mediaUrl, this.mediaType, this.subtitleInfo, this.headers, this.userAgent, this.syncUserAgent, this.attempt);
    }
}
