/*
 * Receives the result of a cast launch and keeps every launch parameter, so later steps can
 * relaunch with the same values. After success, a user agent sync launch starts
 * CastUserAgentRunnable on a new thread, while any other launch schedules DelayedPlayStateCheck
 * five seconds later.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import com.connectsdk.core.SubtitleInfo;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;

final class MediaLaunchListener implements MediaPlayer.LaunchListener {
    /**
     * Selects the user agent sync path on success and makes launch errors be ignored.
     */
    final boolean syncUserAgent;
    final Activity activity;
    final SharedPreferences preferences;
    final String mediaName;
    final String description;
    final String thumbUrl;
    final String mediaUrl;
    final String mediaType;
    final SubtitleInfo subtitleInfo;
    final String headers;
    final String userAgent;
    final int attempt;

    MediaLaunchListener(boolean syncUserAgent, Activity activity, SharedPreferences sharedPreferences, String mediaName, String description, String thumbUrl, String mediaUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent, int attempt) {
        this.syncUserAgent = syncUserAgent;
        this.activity = activity;
        this.preferences = sharedPreferences;
        this.mediaName = mediaName;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.mediaUrl = mediaUrl;
        this.mediaType = mediaType;
        this.subtitleInfo = subtitleInfo;
        this.headers = headers;
        this.userAgent = userAgent;
        this.attempt = attempt;
    }

    @Override
    public void onSuccess(MediaPlayer.MediaLaunchObject launchObject) {
        if (this.syncUserAgent) {
            new Thread(new CastUserAgentRunnable(this)).start();
        } else {
            // new Handler() binds to the calling thread's Looper, so this callback must arrive on
            // a thread that has one; the check then runs on that thread after 5000 ms.
            new Handler().postDelayed(new DelayedPlayStateCheck(this, launchObject), 5000);
        }
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
        // Errors in a user agent sync launch are ignored. Any other failed launch is retried
        // through the proxy once, then stops the cast services.
        if (!this.syncUserAgent) {
            MediaLauncher.retryOrStopCast(this.activity, this.mediaName, this.description, this.thumbUrl, this.mediaUrl, this.mediaType, this.subtitleInfo, this.headers, this.userAgent, this.attempt);
        }
    }
}
