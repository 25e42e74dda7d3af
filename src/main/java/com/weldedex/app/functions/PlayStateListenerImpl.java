/*
 * Handles the play state fetched by DelayedPlayStateCheck and reads the launch parameters through
 * that check's launch listener. A finished state goes to MediaLauncher.retryOrStopCast. An unknown
 * state, or a failed query, shows a confirm dialog built from the playerstatus strings, and its
 * answer goes to UnknownPlayStateClickListener or PlayStateErrorClickListener respectively. Any
 * other state does nothing.
 */
package com.weldedex.app.functions;

import android.app.Activity;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.weldedex.app.R;

class PlayStateListenerImpl implements MediaControl.PlayStateListener {
    final DelayedPlayStateCheck check;

    PlayStateListenerImpl(DelayedPlayStateCheck delayedPlayStateCheck) {
        this.check = delayedPlayStateCheck;
    }

    @Override
    public void onSuccess(MediaControl.PlayStateStatus playStateStatus) {
        // Comparing ordinals of the same enum matches exactly the constant that == would.
        if (playStateStatus.ordinal() == MediaControl.PlayStateStatus.Finished.ordinal()) {
            MediaLaunchListener mediaLaunchListener = this.check.launchListener;
            // When playback has finished, the cast is retried through the proxy on a first attempt,
            // and otherwise its services are stopped, using the original launch parameters.
            MediaLauncher.retryOrStopCast(mediaLaunchListener.activity, mediaLaunchListener.mediaName, mediaLaunchListener.description, mediaLaunchListener.thumbUrl, mediaLaunchListener.mediaUrl, mediaLaunchListener.mediaType, mediaLaunchListener.subtitleInfo, mediaLaunchListener.headers, mediaLaunchListener.userAgent, mediaLaunchListener.attempt);
        } else if (playStateStatus.ordinal() == MediaControl.PlayStateStatus.Unknown.ordinal() && !this.check.launchListener.activity.isFinishing()) {
            // The dialog is skipped while the activity is finishing, so none is shown over an
            // activity that is going away; the Finished branch has no such check.
            UnknownPlayStateClickListener clickListener = new UnknownPlayStateClickListener(this);
            Activity activity = this.check.launchListener.activity;
            AppUtils.showConfirmDialog(activity, activity.getString(R.string.playerstatus_Title), activity.getString(R.string.playerstatus_Message), activity.getString(R.string.playerstatus_Yes), null, activity.getString(R.string.playerstatus_No), clickListener);
        }
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
        // Uses the same finishing check as the unknown state. Both paths show the same dialog text
        // and differ only in the click listener.
        if (!this.check.launchListener.activity.isFinishing()) {
            PlayStateErrorClickListener clickListener = new PlayStateErrorClickListener(this);
            Activity activity = this.check.launchListener.activity;
            AppUtils.showConfirmDialog(activity, activity.getString(R.string.playerstatus_Title), activity.getString(R.string.playerstatus_Message), activity.getString(R.string.playerstatus_Yes), null, activity.getString(R.string.playerstatus_No), clickListener);
        }
    }
}
