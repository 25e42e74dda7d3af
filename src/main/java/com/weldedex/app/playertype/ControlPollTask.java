package com.weldedex.app.playertype;

import com.connectsdk.service.capability.MediaControl;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, not the main thread, each time the remote position is polled.
 */
class ControlPollTask extends TimerTask {

    final BackgroundPlayer player;
    final MediaControl control;

    ControlPollTask(BackgroundPlayer player, MediaControl control) {
        this.player = player;
        this.control = control;
    }

    @Override
    public void run() {
        player.syncPosition(control);
    }

}
