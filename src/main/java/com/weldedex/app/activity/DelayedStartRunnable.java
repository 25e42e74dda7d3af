package com.weldedex.app.activity;

/**
 * Starts starter only if the activity is not finishing, starter exists and nothing is busy.
 */
class DelayedStartRunnable
        implements Runnable
{
    final Main activity;
    DelayedStartRunnable(Main main) { this.activity = main; }
    @Override
    public void run() {
        if (!this.activity.isFinishing() && this.activity.starter != null && !this.activity.isBusy()) {
            this.activity.starter.start();
        }
    }

}
