/*
 * Sends each WebView download to Main.addMediaUrl with its URL and user agent; content
 * disposition, MIME type and length are not passed on.
 */
package com.weldedex.app.activity;

import android.webkit.DownloadListener;

class MainDownloadListener implements DownloadListener {
    private final Main main;
    MainDownloadListener(Main main){
        this.main=main;
    }
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
    {
        this.main.addMediaUrl(url, null, userAgent,"");
    }
}
