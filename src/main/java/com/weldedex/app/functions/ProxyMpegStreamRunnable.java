/*
 * Points a cast at this device: it builds a stream URL from this device's IPv4 address, fixed port
 * 3491 and path "/stream.mpeg". It then passes that URL and the stored media details to
 * MediaLauncher.prepareAndStopCast, with false and 1 as the last two arguments. The address is
 * looked up when run executes, not when the task is created.
 */
package com.weldedex.app.functions;

import android.app.Activity;

import com.connectsdk.core.SubtitleInfo;

final class ProxyMpegStreamRunnable implements Runnable {
    final Activity activity;
    final String mediaName;
    final String description;
    final String thumbUrl;
    final String mediaType;
    final SubtitleInfo subtitleInfo;
    final String headers;
    final String userAgent;

    ProxyMpegStreamRunnable(Activity activity, String mediaName, String description, String thumbUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent) {
        this.activity = activity;
        this.mediaName = mediaName;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.mediaType = mediaType;
        this.subtitleInfo = subtitleInfo;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        // When getLocalIpAddress finds no IPv4 address, it returns "error", and that string
        // becomes the URL's host.
        String streamUrl = "http://" + MediaUtils.getLocalIpAddress() + ":3491/stream.mpeg";
        MediaLauncher.prepareAndStopCast(
                this.activity,
                this.mediaName,
                this.description,
                this.thumbUrl,
                streamUrl,
                this.mediaType,
                this.subtitleInfo,
                this.headers,
                this.userAgent,
                false,
                1
        );
    }
}
