package com.weldedex.app.playertype;

import com.weldedex.app.functions.UrlChecker;

import java.util.TimerTask;

class StatusUpdateTask extends TimerTask {

    final BackgroundPlayer player;
    final UrlChecker urlChecker;

    StatusUpdateTask(BackgroundPlayer player, UrlChecker urlChecker) {
        this.player = player;
        this.urlChecker = urlChecker;
    }

    @Override
    public void run() {
        // statusUpdateRunning is an in-flight flag, so a tick is skipped while an update thread from
        // an earlier tick is still running.
        if (!player.statusUpdateRunning) {
            player.statusUpdateRunning = true;
            new Thread(new NotificationUpdateRunnable(this)).start();
        }
    }

}
