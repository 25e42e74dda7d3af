/*
 * Runs on the UI thread once SubtitleSaveRunnable has stored the subtitle list. It passes the
 * chosen audio item's name and URL, the app name and a cover string from resources to
 * MediaLauncher.castMedia, then dismisses the progress dialog.
 */
package com.weldedex.app.fragment;

import com.weldedex.app.R;
import com.weldedex.app.functions.MediaLauncher;

class AudioCastRunnable implements Runnable {

    final SubtitleSaveRunnable task;
    AudioCastRunnable(SubtitleSaveRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        String cover = task.owner.owner.activity.getString(R.string.app_cover_audio);
        MediaLauncher.castMedia(task.owner.owner.activity, task.owner.owner.owner.items.get(task.owner.position).getName(), task.owner.owner.activity.getString(R.string.app_name), cover, task.owner.owner.owner.items.get(task.owner.position).getUrl(), null, null, null, null,false, false, 1);
        // Dismissing last keeps the non-cancelable dialog up until the cast call has returned.
        task.dialog.dismiss();
    }
}
