package com.weldedex.app.activity;

class DiscoveryStartRunnable implements Runnable {

    final Main main;

    DiscoveryStartRunnable(final Main _main) {
        main = _main;
    }

    @Override
    public void run() {
        // Skips the discovery start when there is no manager or the activity is finishing.
        if (main.discoveryManager != null) {
            if (!main.isFinishing()) {
                main.discoveryManager.start();
            }
        }
    }
}
