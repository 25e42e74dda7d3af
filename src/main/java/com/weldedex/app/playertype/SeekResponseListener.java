/*
 * After the remote confirms its pause, this waits 1000 ms and then has SeekRunnable move the local
 * player using the stored remote position, seekTime. Errors do nothing.
 */
package com.weldedex.app.playertype;

import android.os.Handler;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

class SeekResponseListener implements ResponseListener<Object> {

    final PositionSyncListener owner;
    final Long seekTime;

    SeekResponseListener(PositionSyncListener owner, Long seekTime) {
        this.owner = owner;
        this.seekTime = seekTime;
    }

    @Override
    public void onSuccess(Object response) {
        new Handler().postDelayed(new SeekRunnable(this), 1000);
    }

    @Override
    public void onError(ServiceCommandError error) {

    }

}
