/*
 * Carries the parameters of one cast launch and, when run, hands them to
 * MediaLauncher.prepareAndStopCast, first turning a local file path into a URL on this device's
 * address.
 */
package com.weldedex.app.functions;

import android.app.Activity;

import com.connectsdk.core.SubtitleInfo;

final class SubtitleLaunchRunnable implements Runnable {
    final String mediaUrl;
    final Activity activity;
    final String title;
    final String description;
    final String thumbUrl;
    final String mediaType;
    final SubtitleInfo subtitleInfo;
    final String headers;
    final String userAgent;
    final boolean syncUserAgent;
    final int attempt;

    SubtitleLaunchRunnable(String mediaUrl, Activity activity, String title, String description, String thumbUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent, boolean syncUserAgent, int attempt) {
        this.mediaUrl = mediaUrl;
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.mediaType = mediaType;
        this.subtitleInfo = subtitleInfo;
        this.headers = headers;
        this.userAgent = userAgent;
        this.syncUserAgent = syncUserAgent;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        // A URL not starting with "/", such as an http one, is passed on unchanged.
        String url = this.mediaUrl;
        // Local file paths are served through the app's local HTTP server.
        if (this.mediaUrl.startsWith("/")) {
            url = "http://" + MediaUtils.getLocalIpAddress() + ":3489" + this.mediaUrl;
        }
        MediaLauncher.prepareAndStopCast(this.activity, this.title, this.description, this.thumbUrl, url, this.mediaType, this.subtitleInfo, this.headers, this.userAgent, this.syncUserAgent, this.attempt);
    }
}
