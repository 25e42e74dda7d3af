/*
 * Acts on a pick in PlaybackController's subtitle dialog, whose positions run through the subtitle
 * list and then two extra positions. For a listed subtitle, it picks a subtitle format from the
 * connected cast device. It then picks a local server base from whichever media service is running
 * and calls SubtitleUtils.startSubtitleLoad. The fields hold the media details fixed when the
 * listener was built.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.connectsdk.device.ConnectableDevice;
import com.weldedex.app.R;
import com.weldedex.app.functions.SubtitleUtils;
import com.weldedex.app.service.CastCommunicationService;

import app.adapter.SubtitleEntry;

import java.util.List;

/**
 * Handles a pick in the subtitle dialog. Listed subtitles are loaded for the current media; the
 * trailing extra options open a file chooser or cast again without subtitles.
 */
class PlaybackOptionClickListener implements DialogInterface.OnClickListener {
    final PlaybackController controller;
    final List items;
    final String mediaName;
    final String coverUrl;
    final String mediaUrl;
    final String headers;
    final String userAgent;

    PlaybackOptionClickListener(PlaybackController controller, List items, String mediaName, String coverUrl, String mediaUrl, String headers, String userAgent) {
        this.controller = controller;
        this.items = items;
        this.mediaName = mediaName;
        this.coverUrl = coverUrl;
        this.mediaUrl = mediaUrl;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Positions past the subtitle list are the extra options: pick a local file, then remove subtitles
        int extraIndex = i - this.items.size();
        // Example: with 3 subtitles, positions 0 to 2 load a subtitle, 3 gives extraIndex 0 (file
        // chooser), and 4 gives extraIndex 1 (cast again with no subtitle).
        if (extraIndex < 0) {
            String subtitleUrl = ((SubtitleEntry) this.items.get(i)).getUrl();
            String subtitleHeaders = ((SubtitleEntry) this.items.get(i)).getHeaders();
            String subtitleUserAgent = ((SubtitleEntry) this.items.get(i)).getUserAgent();
            ConnectableDevice device = CastCommunicationService.connectedDevice;
            // WebVTT is chosen only when the connected device has a Chromecast, FireTV or Roku
            // service. Any other device, or no connected device, gets SRT.
            String subtitleFormat = (device != null && device.isConnected()
                    && (CastCommunicationService.connectedDevice.getConnectedServiceNames().contains("Chromecast")
                    || CastCommunicationService.connectedDevice.getConnectedServiceNames().contains("FireTV")
                    || CastCommunicationService.connectedDevice.getConnectedServiceNames().contains("Roku"))) ? "vtt" : "srt";
            // Services are checked in a fixed order and the first running one decides the base.
            // LocalMediaService serves on port 3489, and ProxyService serves on port 3490 under
            // /app/file/proxy/local.
            if (com.weldedex.app.functions.AppUtils.isServiceRunning(this.controller, com.weldedex.app.service.LocalMediaService.class)) {
                SubtitleUtils.startSubtitleLoad(this.controller, this.mediaName, this.coverUrl, this.mediaUrl, subtitleUrl, subtitleHeaders, subtitleUserAgent, subtitleFormat, "http://" + com.weldedex.app.functions.MediaUtils.getLocalIpAddress() + ":3489");
            } else if (com.weldedex.app.functions.AppUtils.isServiceRunning(this.controller, com.weldedex.app.service.ProxyService.class)) {
                SubtitleUtils.startSubtitleLoad(this.controller, this.mediaName, this.coverUrl, this.mediaUrl, subtitleUrl, subtitleHeaders, subtitleUserAgent, subtitleFormat, "http://" + com.weldedex.app.functions.MediaUtils.getLocalIpAddress() + ":3490/app/file/proxy/local");
            } else if (com.weldedex.app.functions.AppUtils.isServiceRunning(this.controller, com.weldedex.app.service.TranscodeService.class)) {
                // While TranscodeService runs, LocalMediaService is started as well, and the
                // subtitle uses its port 3489 base.
                com.weldedex.app.functions.MediaUtils.startServiceCompat(this.controller, new Intent(this.controller, com.weldedex.app.service.LocalMediaService.class));
                SubtitleUtils.startSubtitleLoad(this.controller, this.mediaName, this.coverUrl, this.mediaUrl, subtitleUrl, subtitleHeaders, subtitleUserAgent, subtitleFormat, "http://" + com.weldedex.app.functions.MediaUtils.getLocalIpAddress() + ":3489");
            } else {
                // With none of the three services running, ProxyService is started and given the
                // media name, URL, headers and user agent.
                Intent proxyIntent = new Intent(this.controller, com.weldedex.app.service.ProxyService.class);
                proxyIntent.putExtra("MediaName", this.mediaName);
                proxyIntent.putExtra("MediaUrl", this.mediaUrl);
                proxyIntent.putExtra("Headers", this.headers);
                proxyIntent.putExtra("UserAgent", this.userAgent);
                com.weldedex.app.functions.MediaUtils.startServiceCompat(this.controller, proxyIntent);
                try {
                    SubtitleUtils.startSubtitleLoad(this.controller, this.mediaName, this.coverUrl, "http://" + com.weldedex.app.functions.MediaUtils.getLocalIpAddress() + ":3490" + new java.net.URL(this.mediaUrl).getFile(), subtitleUrl, subtitleHeaders, subtitleUserAgent, subtitleFormat, "http://" + com.weldedex.app.functions.MediaUtils.getLocalIpAddress() + ":3490/app/file/proxy/local");
                } catch (Exception e) {
                    // A malformed media URL makes new URL throw. The error is logged and no
                    // subtitle load starts, although ProxyService has already been started.
                    e.printStackTrace();
                }
            }
        } else if (extraIndex != 0) {
            // Positions past the remove-subtitles option do nothing.
            if (extraIndex == 1) {
                // Casts the same media again with the app name as its second argument and null in
                // every subtitle-related slot.
                com.weldedex.app.functions.MediaLauncher.prepareAndStopCast(this.controller, this.mediaName, this.controller.getString(R.string.app_name), this.coverUrl, this.mediaUrl, null, null, null, null, false, 1);
            }
        } else {
            // The chooser opens at the external storage root and shows only .srt and .vtt files.
            // The picked file is handled by SubtitleFileChosenCallback.
            com.weldedex.app.functions.FileUtils.showFileChooser(this.controller, android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/", ".srt|.vtt", new SubtitleFileChosenCallback(this));
        }
    }
}
