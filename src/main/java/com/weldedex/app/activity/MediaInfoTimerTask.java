/*
 * Timer tick that posts a MediaInfoTickRunnable to the controller's UI thread, because Timer runs
 * its tasks on a background thread.
 */
package com.weldedex.app.activity;

import java.util.TimerTask;

class MediaInfoTimerTask extends TimerTask {

    final PlaybackController controller;

    MediaInfoTimerTask(final PlaybackController parent) {
        controller = parent;
    }

    @Override
    public void run() {
        controller.runOnUiThread(new MediaInfoTickRunnable(this));
    }
}
