package com.weldedex.app.activity;

class PlayerStartRunnable implements Runnable {

    final Main main;

    PlayerStartRunnable(final Main _main) {
        main = _main;
    }

    @Override
    public void run() {
        // Skips the start when there is no player or the activity is finishing.
        if (main.mediaPlayer != null) {
            if (!main.isFinishing()) {
                main.mediaPlayer.start();
            }
        }
    }
}
