/*
 * Closes the SleepMode activity whenever this Runnable is run.
 */
package com.weldedex.app.activity;

class SleepModeFinisher implements Runnable {
    final SleepMode sleepMode;

    SleepModeFinisher(SleepMode sleepMode) {
        this.sleepMode = sleepMode;
    }

    public void run() {
        sleepMode.finish();
    }
}
