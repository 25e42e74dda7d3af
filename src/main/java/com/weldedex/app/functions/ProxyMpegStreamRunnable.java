package com.weldedex.app.functions;

import android.app.Activity;

import com.connectsdk.core.SubtitleInfo;

/**
 * Casts from the fixed MPEG stream on port 3491, one above the proxy port used by
 * ProxyStreamRunnable, so it takes no path.
 */
final class ProxyMpegStreamRunnable implements Runnable {
    final Activity activity;
    final String mediaName;
    final String mediaUrl;
    final String headers;
    final String userAgent;
    final SubtitleInfo subtitleInfo;
    final String subtitleName;
    final String subtitleUrl;

    ProxyMpegStreamRunnable(Activity activity, String mediaName, String mediaUrl, String headers, String userAgent, SubtitleInfo subtitleInfo, String subtitleName, String subtitleUrl) {
        this.activity = activity;
        this.mediaName = mediaName;
        this.mediaUrl = mediaUrl;
        this.headers = headers;
        this.userAgent = userAgent;
        this.subtitleInfo = subtitleInfo;
        this.subtitleName = subtitleName;
        this.subtitleUrl = subtitleUrl;
    }

    @Override
    public void run() {
        String streamUrl = "http://" + MediaUtils.getLocalIpAddress() + ":3491/stream.mpeg";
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
