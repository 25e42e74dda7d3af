package com.weldedex.app.activity;

class PlaybackTickRunnable2 implements Runnable {
    final PlaybackTimerTask2 task;

    PlaybackTickRunnable2(PlaybackTimerTask2 task) {
        this.task = task;
    }

    /**
     * Posted by PlaybackTimerTask2 so updateProgress runs on the UI thread.
     */
    public void run() {
        task.controller.updateProgress();
    }
}
