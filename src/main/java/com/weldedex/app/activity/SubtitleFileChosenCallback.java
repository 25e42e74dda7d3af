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
    final PlaybackOptionClickListener request;

    SubtitleFileChosenCallback(PlaybackOptionClickListener request) {
        this.request = request;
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
            if (AppUtils.isServiceRunning(this.request.controller, LocalMediaService.class)) {
                SubtitleUtils.startSubtitleLoad(this.request.controller, this.request.mediaName, this.request.mediaLabel, this.request.mediaUrl, filePath, "", "", subtitleFormat, "http://" + MediaUtils.getLocalIpAddress() + ":3489");
            } else if (AppUtils.isServiceRunning(this.request.controller, ProxyService.class)) {
                SubtitleUtils.startSubtitleLoad(this.request.controller, this.request.mediaName, this.request.mediaLabel, this.request.mediaUrl, filePath, "", "", subtitleFormat, "http://" + MediaUtils.getLocalIpAddress() + ":3490/app/file/proxy/local");
            }else if (AppUtils.isServiceRunning(this.request.controller, TranscodeService.class)) {
                Intent mediaIntent2 = new Intent(this.request.controller, LocalMediaService.class);
                MediaUtils.startServiceCompat(this.request.controller, mediaIntent2);
                SubtitleUtils.startSubtitleLoad(this.request.controller, this.request.mediaName, this.request.mediaLabel, this.request.mediaUrl, filePath, "", "", subtitleFormat, "http://" + MediaUtils.getLocalIpAddress() + ":3489");
            } else {
                Intent proxyIntent = new Intent(this.request.controller, ProxyService.class);
                proxyIntent.putExtra("MediaName", this.request.mediaName);
                proxyIntent.putExtra("MediaUrl", this.request.mediaUrl);
                proxyIntent.putExtra("Headers", this.request.headers);
                proxyIntent.putExtra("UserAgent", this.request.userAgent);
                MediaUtils.startServiceCompat(this.request.controller, proxyIntent);
                try {
                    SubtitleUtils.startSubtitleLoad(this.request.controller, this.request.mediaName, this.request.mediaLabel, "http://" + MediaUtils.getLocalIpAddress() + ":3490" + new URL(this.request.mediaUrl).getFile(), filePath, "", "", subtitleFormat, "http://" + MediaUtils.getLocalIpAddress() + ":3490/app/file/proxy/local");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
