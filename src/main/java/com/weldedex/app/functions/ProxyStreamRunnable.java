/*
 * Points a cast at this device: it joins this device's IPv4 address, fixed port 3490 and a
 * caller-supplied path into an http URL. It hands that URL and the stored media details to
 * MediaLauncher.prepareAndStopCast, with false and 1 as the last two arguments. Unlike
 * ProxyMpegStreamRunnable, the path here is not fixed, and the address is read when run executes.
 */
package com.weldedex.app.functions;

import android.app.Activity;

import com.connectsdk.core.SubtitleInfo;

final class ProxyStreamRunnable implements Runnable {
    final Activity activity;
    final String mediaName;
    final String description;
    final String thumbUrl;
    final String path;
    final String mediaType;
    final SubtitleInfo subtitleInfo;
    final String headers;
    final String userAgent;

    ProxyStreamRunnable(Activity activity, String mediaName, String description, String thumbUrl, String path, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent) {
        this.activity = activity;
        this.mediaName = mediaName;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.path = path;
        this.mediaType = mediaType;
        this.subtitleInfo = subtitleInfo;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        String streamUrl = "http://" + MediaUtils.getLocalIpAddress() + ":3490" + this.path;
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
