package com.weldedex.app.activity;

/**
 * Starts discovery only if the activity is not finishing, the manager exists and nothing is busy.
 */
class DiscoveryRestartRunnable
        implements Runnable
{
    final Main activity;
    DiscoveryRestartRunnable(Main main) { this.activity = main; }
    @Override
    public void run() {
        if (!this.activity.isFinishing() && this.activity.discoveryManager != null && !this.activity.isBusy()) {
            this.activity.discoveryManager.start();
        }
    }

}
