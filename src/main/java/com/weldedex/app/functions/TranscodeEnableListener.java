package com.weldedex.app.functions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.connectsdk.core.SubtitleInfo;

/**
 * Dialog button that turns transcoding on, then restarts the cast through the transcoder with the
 * same media and subtitle details.
 */
final class TranscodeEnableListener implements DialogInterface.OnClickListener {
    final SharedPreferences preferences;
    final Activity activity;
    final String mediaName;
    final String mediaUrl;
    final String headers;
    final String userAgent;
    final String path;
    final SubtitleInfo subtitleInfo;
    final String subtitleName;
    final String subtitleUrl;

    TranscodeEnableListener(SharedPreferences preferences, Activity activity, String mediaName, String mediaUrl, String headers, String userAgent, String path, SubtitleInfo subtitleInfo, String subtitleName, String subtitleUrl) {
        this.preferences = preferences;
        this.activity = activity;
        this.mediaName = mediaName;
        this.mediaUrl = mediaUrl;
        this.headers = headers;
        this.userAgent = userAgent;
        this.path = path;
        this.subtitleInfo = subtitleInfo;
        this.subtitleName = subtitleName;
        this.subtitleUrl = subtitleUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // apply() updates the in-memory preferences at once and writes to disk later.
        // restartTranscode therefore already reads TranscodeStatus as true.
        editor.putBoolean("TranscodeStatus", true);
        editor.apply();
        MediaLauncher.restartTranscode(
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
    }
}
