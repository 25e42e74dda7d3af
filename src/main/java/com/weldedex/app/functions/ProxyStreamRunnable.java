package com.weldedex.app.functions;

import android.app.Activity;

import com.connectsdk.core.SubtitleInfo;

/**
 * Casts the media through the local proxy on port 3490, using the proxy path given by the caller.
 */
final class ProxyStreamRunnable implements Runnable {
    final Activity activity;
    final String mediaName;
    final String mediaUrl;
    final String headers;
    final String path;
    final String userAgent;
    final SubtitleInfo subtitleInfo;
    final String subtitleName;
    final String subtitleUrl;

    ProxyStreamRunnable(Activity activity, String mediaName, String mediaUrl, String headers, String path, String userAgent, SubtitleInfo subtitleInfo, String subtitleName, String subtitleUrl) {
        this.activity = activity;
        this.mediaName = mediaName;
        this.mediaUrl = mediaUrl;
        this.headers = headers;
        this.path = path;
        this.userAgent = userAgent;
        this.subtitleInfo = subtitleInfo;
        this.subtitleName = subtitleName;
        this.subtitleUrl = subtitleUrl;
    }

    @Override
    public void run() {
        String streamUrl = "http://" + MediaUtils.getLocalIpAddress() + ":3490" + this.path;
        MediaLauncher.prepareAndStopCast(
                this.activity,
                this.mediaName,
                this.mediaUrl,
                this.headers,
                streamUrl,
                this.userAgent,
                this.subtitleInfo,
                this.subtitleName,
                this.subtitleUrl,
                false,
                1
        );
    }
}
