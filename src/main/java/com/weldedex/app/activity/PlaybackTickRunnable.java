package com.weldedex.app.activity;

class PlaybackTickRunnable implements Runnable {

    final PlaybackTimerTask holder;

    PlaybackTickRunnable(final PlaybackTimerTask parent) {
        holder = parent;
    }

    @Override
    public void run() {
        // Runs on the UI thread, posted once per timer tick by PlaybackTimerTask.
        holder.controller.requestMediaInfo();
    }
}
