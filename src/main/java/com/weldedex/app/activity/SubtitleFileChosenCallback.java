/*
 * Reacts to a message carrying a chosen subtitle path. It picks a subtitle format and a server
 * base address, then calls SubtitleUtils.startSubtitleLoad with the media details held by the
 * option listener. The local service that is running decides the address: port 3489 for the media
 * server, or /app/file/proxy/local on port 3490 for the proxy. When no service is running, it
 * starts the proxy with the media's headers and user agent, and rewrites the media URL so that it
 * goes through the proxy.
 */
package com.weldedex.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.functions.SubtitleUtils;
import com.weldedex.app.service.CastCommunicationService;
import com.weldedex.app.service.LocalMediaService;
import com.weldedex.app.service.ProxyService;
import com.weldedex.app.service.TranscodeService;

import java.net.URL;

/**
 * Handles the reply that carries a chosen subtitle file and loads it through whichever local
 * service is running.
 */
class SubtitleFileChosenCallback implements Handler.Callback {
    /**
     * Supplies the media name, cover, URL, headers and user agent, and the controller that serves
     * as the Context.
     */
    final PlaybackOptionClickListener optionListener;

    SubtitleFileChosenCallback(PlaybackOptionClickListener optionListener) {
        this.optionListener = optionListener;
    }

    public boolean handleMessage(Message message) {
        // Messages without "filePath" are ignored.
        String filePath = message.getData().getString("filePath");
        if (filePath != null) {
            String subtitleFormat = "srt";
            // Subtitles go out as vtt only to a connected device offering a "Chromecast" or
            // "FireTV" service. Everything else gets srt.
            if (CastCommunicationService.connectedDevice != null) {
                if (CastCommunicationService.connectedDevice.isConnected() && (CastCommunicationService.connectedDevice.getConnectedServiceNames().contains("Chromecast") || CastCommunicationService.connectedDevice.getConnectedServiceNames().contains("FireTV"))) {
                    subtitleFormat = "vtt";
                }
            }
            // The order matters: LocalMediaService is checked first, then ProxyService, then
            // TranscodeService. Each has its own base address on the local IP.
            if (AppUtils.isServiceRunning(this.optionListener.controller, LocalMediaService.class)) {
                SubtitleUtils.startSubtitleLoad(this.optionListener.controller, this.optionListener.mediaName, this.optionListener.coverUrl, this.optionListener.mediaUrl, filePath, "", "", subtitleFormat, "http://" + MediaUtils.getLocalIpAddress() + ":3489");
            } else if (AppUtils.isServiceRunning(this.optionListener.controller, ProxyService.class)) {
                // The proxy serves the subtitle under /app/file/proxy/local, and the media URL is
                // passed on unchanged.
                SubtitleUtils.startSubtitleLoad(this.optionListener.controller, this.optionListener.mediaName, this.optionListener.coverUrl, this.optionListener.mediaUrl, filePath, "", "", subtitleFormat, "http://" + MediaUtils.getLocalIpAddress() + ":3490/app/file/proxy/local");
            }else if (AppUtils.isServiceRunning(this.optionListener.controller, TranscodeService.class)) {
                // When only the transcode service is running, the media server is started so the
                // subtitle can be served from port 3489, and the media URL is passed on unchanged.
                Intent mediaIntent = new Intent(this.optionListener.controller, LocalMediaService.class);
                MediaUtils.startServiceCompat(this.optionListener.controller, mediaIntent);
                SubtitleUtils.startSubtitleLoad(this.optionListener.controller, this.optionListener.mediaName, this.optionListener.coverUrl, this.optionListener.mediaUrl, filePath, "", "", subtitleFormat, "http://" + MediaUtils.getLocalIpAddress() + ":3489");
            } else {
                Intent proxyIntent = new Intent(this.optionListener.controller, ProxyService.class);
                proxyIntent.putExtra("MediaName", this.optionListener.mediaName);
                proxyIntent.putExtra("MediaUrl", this.optionListener.mediaUrl);
                proxyIntent.putExtra("Headers", this.optionListener.headers);
                proxyIntent.putExtra("UserAgent", this.optionListener.userAgent);
                MediaUtils.startServiceCompat(this.optionListener.controller, proxyIntent);
                try {
                    SubtitleUtils.startSubtitleLoad(this.optionListener.controller, this.optionListener.mediaName, this.optionListener.coverUrl, "http://" + MediaUtils.getLocalIpAddress() + ":3490" + new URL(this.optionListener.mediaUrl).getFile(), filePath, "", "", subtitleFormat, "http://" + MediaUtils.getLocalIpAddress() + ":3490/app/file/proxy/local");
                } catch (Exception e) {
                    // A malformed media URL makes new URL throw, and the subtitle load is then
                    // skipped even though the proxy has already been started.
                    e.printStackTrace();
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
