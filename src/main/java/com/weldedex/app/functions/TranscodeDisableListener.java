package com.weldedex.app.functions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.connectsdk.core.SubtitleInfo;

/**
 * Dialog button that turns transcoding off, then continues the cast by one of two routes.
 */
final class TranscodeDisableListener implements DialogInterface.OnClickListener {
    final SharedPreferences preferences;
    final boolean useTranscode;
    final Activity activity;
    final String mediaName;
    final String mediaUrl;
    final String headers;
    final String userAgent;
    final String path;
    final SubtitleInfo subtitleInfo;
    final String subtitleName;
    final String subtitleUrl;
    final boolean useStream;
    final int streamFlag;

    TranscodeDisableListener(SharedPreferences preferences, boolean useTranscode, Activity activity, String mediaName, String mediaUrl, String headers, String userAgent, String path, SubtitleInfo subtitleInfo, String subtitleName, String subtitleUrl, boolean useStream, int streamFlag) {
        this.preferences = preferences;
        this.useTranscode = useTranscode;
        this.activity = activity;
        this.mediaName = mediaName;
        this.mediaUrl = mediaUrl;
        this.headers = headers;
        this.userAgent = userAgent;
        this.path = path;
        this.subtitleInfo = subtitleInfo;
        this.subtitleName = subtitleName;
        this.subtitleUrl = subtitleUrl;
        this.useStream = useStream;
        this.streamFlag = streamFlag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // The flag is saved before either branch runs, so both routes already see TranscodeStatus
        // as false.
        editor.putBoolean("TranscodeStatus", false);
        editor.apply();
        // When useTranscode is true the cast goes through startProxyCast, which takes neither
        // useStream nor streamFlag. Only the delayCastStart route uses those two values.
        if (this.useTranscode) {
            MediaLauncher.startProxyCast(
                    this.activity,
                    this.mediaName,
                    this.mediaUrl,
                    this.headers,
                    this.userAgent,
                    this.path,
                    this.subtitleInfo,
                    this.subtitleName,
                    this.subtitleUrl
            );
        } else {
            MediaLauncher.delayCastStart(
                    this.activity,
                    this.mediaName,
                    this.mediaUrl,
                    this.headers,
                    this.userAgent,
                    this.path,
                    this.subtitleInfo,
                    this.subtitleName,
                    this.subtitleUrl,
                    this.useStream,
                    this.streamFlag
            );
        }
    }
}
