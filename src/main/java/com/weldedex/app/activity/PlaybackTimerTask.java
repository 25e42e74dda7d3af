package com.weldedex.app.activity;

import java.util.TimerTask;

class PlaybackTimerTask extends TimerTask {

    final PlaybackController controller;

    PlaybackTimerTask(final PlaybackController parent) {
        controller = parent;
    }

    @Override
    public void run() {
        // TimerTask runs on a background thread, so the controller work is handed to the UI
        // thread.
        controller.runOnUiThread(new PlaybackTickRunnable(this));
    }
}
