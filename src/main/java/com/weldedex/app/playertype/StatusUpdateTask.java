package com.weldedex.app.playertype;

import com.weldedex.app.functions.UrlChecker;

import java.util.TimerTask;

class StatusUpdateTask extends TimerTask {

    final BackgroundPlayer player;
    final UrlChecker control;

    StatusUpdateTask(BackgroundPlayer player, UrlChecker control) {
        this.player = player;
        this.control = control;
    }

    @Override
    public void run() {
        // headsetControl acts as an in-flight flag, so a tick is skipped while an update thread
        // from an earlier tick is still running.
        if (!player.headsetControl) {
            player.headsetControl = true;
            new Thread(new NotificationUpdateRunnable(this)).start();
        }
    }

}
