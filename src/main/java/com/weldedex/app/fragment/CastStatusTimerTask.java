/*
 * Timer callback that moves to the UI thread to run PlayStateCheckTask, because the timer thread
 * may not touch views; ticks that arrive after the fragment has lost its activity do nothing.
 */
package com.weldedex.app.fragment;

import android.app.Activity;

import java.util.TimerTask;

class CastStatusTimerTask extends TimerTask {

    final CastControllerFragment fragment;

    CastStatusTimerTask(CastControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new PlayStateCheckTask(this));
        }
    }
}
