package com.weldedex.app.activity;

class ProgressTickRunnable implements Runnable {
    final ProgressTimerTask task;

    ProgressTickRunnable(ProgressTimerTask task) {
        this.task = task;
    }

    /**
     * Posted by ProgressTimerTask so updateProgress runs on the UI thread.
     */
    public void run() {
        task.controller.updateProgress();
    }
}
