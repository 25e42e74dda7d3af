package com.weldedex.app.playertype;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.capability.MediaControl;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread each time the remote position is polled, and hands the sync to
 * the main thread, where the local player and the play state are used.
 */
class ControlPollTask extends TimerTask {

    final BackgroundPlayer player;
    final MediaControl control;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    ControlPollTask(BackgroundPlayer player, MediaControl control) {
        this.player = player;
        this.control = control;
    }

    @Override
    public void run() {
        mainHandler.post(() -> player.syncPosition(control));
    }

}
