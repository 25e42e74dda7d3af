/*
 * Dialog button handler that turns transcoding on. It saves TranscodeStatus=true and then calls
 * MediaLauncher.restartTranscode with the media details captured when the listener was built. It
 * writes the same key that TranscodeDisableListener sets to false, and it ignores which button was
 * pressed.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.connectsdk.core.SubtitleInfo;

final class TranscodeEnableListener implements DialogInterface.OnClickListener {
    final SharedPreferences preferences;
    final Activity activity;
    final String mediaName;
    final String description;
    final String thumbUrl;
    final String mediaUrl;
    final String mediaType;
    final SubtitleInfo subtitleInfo;
    final String headers;
    final String userAgent;

    TranscodeEnableListener(SharedPreferences preferences, Activity activity, String mediaName, String description, String thumbUrl, String mediaUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent) {
        this.preferences = preferences;
        this.activity = activity;
        this.mediaName = mediaName;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.mediaUrl = mediaUrl;
        this.mediaType = mediaType;
        this.subtitleInfo = subtitleInfo;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("TranscodeStatus", true);
        // The flag is saved before restartTranscode runs. Because apply updates the in-memory
        // preferences immediately, a read of TranscodeStatus through this SharedPreferences
        // instance during that call already sees true.
        editor.apply();
        MediaLauncher.restartTranscode(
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
    }
}
