package com.weldedex.app.activity;

class MediaInfoTickRunnable implements Runnable {

    final MediaInfoTimerTask holder;

    MediaInfoTickRunnable(final MediaInfoTimerTask parent) {
        holder = parent;
    }

    @Override
    public void run() {
        // Runs on the UI thread, posted once per timer tick by MediaInfoTimerTask.
        holder.controller.requestMediaInfo();
    }
}
