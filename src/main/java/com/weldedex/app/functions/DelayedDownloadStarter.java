/*
 * Picks the service for one media item and starts it, passing the item's number, name, address,
 * headers and user agent as extras. An address counts as HLS only when it is http or https and
 * either contains ".m3u8" or has the type "m3u8"; such items go to HLSRecordService and every
 * other item goes to FileDownloadService.
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.content.Intent;

import com.weldedex.app.service.FileDownloadService;
import com.weldedex.app.service.HLSRecordService;

/**
 * Starts the HLS recorder for http(s) HLS sources and the file downloader for anything else.
 */
final class DelayedDownloadStarter implements Runnable {
    final Context context;
    final String mediaUrl;
    final String mediaType;
    final String mediaNo;
    final String mediaName;
    final String headers;
    final String userAgent;

    DelayedDownloadStarter(Context context, String mediaUrl, String mediaType, String mediaNo, String mediaName, String headers, String userAgent) {
        this.context = context;
        this.mediaUrl = mediaUrl;
        this.mediaType = mediaType;
        this.mediaNo = mediaNo;
        this.mediaName = mediaName;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        boolean hls = (this.mediaUrl.startsWith("http://") || this.mediaUrl.startsWith("https://"))
                && (this.mediaUrl.contains(".m3u8") || "m3u8".equals(this.mediaType));
        Intent intent = new Intent(this.context, hls ? HLSRecordService.class : FileDownloadService.class);
        intent.putExtra("MediaNo", this.mediaNo);
        intent.putExtra("MediaName", this.mediaName);
        intent.putExtra("MediaUrl", this.mediaUrl);
        intent.putExtra("Headers", this.headers);
        intent.putExtra("UserAgent", this.userAgent);
        MediaUtils.startServiceCompat(this.context, intent);
    }
}
