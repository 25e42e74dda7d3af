/*
 * Once the remote confirms its pause, local playback starts at once and a PlayRunnable resumes the
 * remote after resumeTime milliseconds. That delay is the amount the remote was ahead, so the
 * local player catches up.
 */
package com.weldedex.app.playertype;

import android.os.Handler;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

class ResumeResponseListener implements ResponseListener<Object> {

    final PositionSyncListener owner;
    final long resumeTime;

    ResumeResponseListener(PositionSyncListener owner, long resumeTime) {
        this.owner = owner;
        this.resumeTime = resumeTime;
    }

    @Override
    public void onSuccess(Object response) {
        owner.player.player.setPlayWhenReady(true);
        new Handler().postDelayed(new PlayRunnable(this), resumeTime);
    }

    @Override
    public void onError(ServiceCommandError error) {

    }

}
