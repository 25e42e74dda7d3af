package com.weldedex.app.activity;

import java.util.TimerTask;

class PlaybackTimerTask2 extends TimerTask {
    final PlaybackController controller;

    PlaybackTimerTask2(PlaybackController controller) {
        this.controller = controller;
    }

    /**
     * The Timer thread is not the UI thread, so the progress update is posted with runOnUiThread.
     */
    public void run() {
        controller.runOnUiThread(new PlaybackTickRunnable2(this));
    }
}
