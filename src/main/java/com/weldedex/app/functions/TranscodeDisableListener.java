/*
 * Dialog button handler that turns transcoding off and then resumes the cast without it. It saves
 * TranscodeStatus=false, then sends the stored media details either to
 * MediaLauncher.startProxyCast or to MediaLauncher.delayCastStart, depending on useProxy. Every
 * value is captured when the listener is built, so the cast uses the media state from when the
 * dialog was created, not from when the button is pressed. The which argument is ignored, so any
 * button bound to this listener behaves the same.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.connectsdk.core.SubtitleInfo;

final class TranscodeDisableListener implements DialogInterface.OnClickListener {
    final SharedPreferences preferences;
    final boolean useProxy;
    final Activity activity;
    final String mediaName;
    final String description;
    final String thumbUrl;
    final String mediaUrl;
    final String mediaType;
    final SubtitleInfo subtitleInfo;
    final String headers;
    final String userAgent;
    final boolean syncUserAgent;
    final int attempt;

    TranscodeDisableListener(SharedPreferences preferences, boolean useProxy, Activity activity, String mediaName, String description, String thumbUrl, String mediaUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent, boolean syncUserAgent, int attempt) {
        this.preferences = preferences;
        this.useProxy = useProxy;
        this.activity = activity;
        this.mediaName = mediaName;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.mediaUrl = mediaUrl;
        this.mediaType = mediaType;
        this.subtitleInfo = subtitleInfo;
        this.headers = headers;
        this.userAgent = userAgent;
        this.syncUserAgent = syncUserAgent;
        this.attempt = attempt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("TranscodeStatus", false);
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // read of TranscodeStatus through this SharedPreferences instance during the launch call
        // that follows therefore already sees false.
        editor.apply();
        // When useProxy is true the cast goes through startProxyCast, which takes neither
        // syncUserAgent nor attempt. Only the delayCastStart route uses those two values.
        if (this.useProxy) {
            MediaLauncher.startProxyCast(
                    this.activity,
                    this.mediaName,
                    this.description,
                    this.thumbUrl,
                    this.mediaUrl,
                    this.mediaType,
                    this.subtitleInfo,
                    this.headers,
                    this.userAgent
            );
        } else {
            MediaLauncher.delayCastStart(
                    this.activity,
                    this.mediaName,
                    this.description,
                    this.thumbUrl,
                    this.mediaUrl,
                    this.mediaType,
                    this.subtitleInfo,
                    this.headers,
                    this.userAgent,
                    this.syncUserAgent,
                    this.attempt
            );
        }
    }
}
