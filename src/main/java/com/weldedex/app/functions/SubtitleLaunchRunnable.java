package com.weldedex.app.functions;

import android.app.Activity;

import com.connectsdk.core.SubtitleInfo;

/**
 * Starts a cast with subtitles, turning absolute local paths into URLs first.
 */
final class SubtitleLaunchRunnable implements Runnable {
    final String mediaUrl;
    final Activity activity;
    final String title;
    final String message;
    final String description;
    final String posterUrl;
    final SubtitleInfo subtitleInfo;
    final String headers;
    final String userAgent;
    final boolean syncUserAgent;
    final int startPosition;

    SubtitleLaunchRunnable(String mediaUrl, Activity activity, String title, String message, String description, String posterUrl, SubtitleInfo subtitleInfo, String headers, String userAgent, boolean syncUserAgent, int startPosition) {
        this.mediaUrl = mediaUrl;
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.description = description;
        this.posterUrl = posterUrl;
        this.subtitleInfo = subtitleInfo;
        this.headers = headers;
        this.userAgent = userAgent;
        this.syncUserAgent = syncUserAgent;
        this.startPosition = startPosition;
    }

    @Override
    public void run() {
        String url = this.mediaUrl;
        // Local file paths are served through the app's local HTTP server.
        if (this.mediaUrl.startsWith("/")) {
            url = "http://" + MediaUtils.getLocalIpAddress() + ":3489" + this.mediaUrl;
        }
        // message and description are passed separately, and the subtitle info is passed through
        // unchanged.
        MediaLauncher.prepareAndStopCast(this.activity, this.title, this.message, this.description, url, this.posterUrl, this.subtitleInfo, this.headers, this.userAgent, this.syncUserAgent, this.startPosition);
    }
}
