/*
 * Posted to the UI thread when no app directory was available; it closes the task's progress
 * dialog unless the activity is finishing.
 */
package com.weldedex.app.functions;

class DismissOnStorageErrorRunnable implements Runnable {
    final SubtitleLoadTask task;

    DismissOnStorageErrorRunnable(SubtitleLoadTask subtitleLoadTask) {
        this.task = subtitleLoadTask;
    }

    @Override
    public void run() {
        if (!this.task.activity.isFinishing()) {
            this.task.progressDialog.dismiss();
        }
    }
}
