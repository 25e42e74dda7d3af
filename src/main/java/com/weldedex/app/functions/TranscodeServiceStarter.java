/*
 * Starts TranscodeService with the media name, URL, headers and user agent as intent extras, under
 * the same MediaName, MediaUrl, Headers and UserAgent keys that ProxyServiceStarter uses for
 * ProxyService. MediaUtils.startServiceCompat chooses a foreground-service start on Android O and
 * later, and a plain start before that.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.content.Intent;

import com.weldedex.app.service.TranscodeService;

final class TranscodeServiceStarter implements Runnable {
    final Activity activity;
    final String mediaName;
    final String mediaUrl;
    final String headers;
    final String userAgent;

    TranscodeServiceStarter(Activity activity, String mediaName, String mediaUrl, String headers, String userAgent) {
        this.activity = activity;
        this.mediaName = mediaName;
        this.mediaUrl = mediaUrl;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        Intent service = new Intent(this.activity, TranscodeService.class);
        service.putExtra("MediaName", this.mediaName);
        service.putExtra("MediaUrl", this.mediaUrl);
        service.putExtra("Headers", this.headers);
        service.putExtra("UserAgent", this.userAgent);
        MediaUtils.startServiceCompat(this.activity, service);
    }
}
