/*
 * Timer tick for Main. Each run posts a new PageInfoUpdater to the UI thread, because views must
 * be changed there.
 */
package com.weldedex.app.activity;

import java.util.TimerTask;

class MainTimerTask extends TimerTask {
    final Main main;

    MainTimerTask(Main main) {
        this.main = main;
    }

    public void run() {
        main.runOnUiThread(new PageInfoUpdater(this));
    }
}
