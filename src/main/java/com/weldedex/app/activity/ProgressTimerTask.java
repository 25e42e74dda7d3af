/*
 * Timer tick for PlaybackController. Each run posts a fresh ProgressTickRunnable to the UI thread,
 * where views may be changed.
 */
package com.weldedex.app.activity;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final PlaybackController controller;

    ProgressTimerTask(PlaybackController controller) {
        this.controller = controller;
    }

    public void run() {
        controller.runOnUiThread(new ProgressTickRunnable(this));
    }
}
