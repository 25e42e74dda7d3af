/*
 * Posted to the UI thread when the subtitle fetch failed; it closes the task's progress dialog
 * unless the activity is finishing.
 */
package com.weldedex.app.functions;

class DismissOnFetchErrorRunnable implements Runnable {
    final SubtitleLoadTask task;

    DismissOnFetchErrorRunnable(SubtitleLoadTask subtitleLoadTask) {
        this.task = subtitleLoadTask;
    }

    @Override
    public void run() {
        if (!this.task.activity.isFinishing()) {
            this.task.progressDialog.dismiss();
        }
    }
}
