/*
 * Runs on the UI thread after FileSubtitleSaveRunnable has stored the subtitle list; it casts the
 * chosen file entry and then dismisses the progress dialog.
 */
package com.weldedex.app.fragment;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaLauncher;
import com.weldedex.app.functions.MediaUtils;

class FileCastRunnable implements Runnable {

    final FileSubtitleSaveRunnable task;

    FileCastRunnable(FileSubtitleSaveRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        String localIpAddress = MediaUtils.getLocalIpAddress();
        String cover = "http://" + localIpAddress + ":3489" + task.owner.owner.fragment.cachePath + "/" + AppUtils.md5Hex(task.owner.owner.fragment.entries.get(task.owner.position).getUrl()) + ".jpg";
        MediaLauncher.castMedia(task.owner.owner.activity, task.owner.owner.fragment.entries.get(task.owner.position).getName(), task.owner.owner.activity.getString(R.string.app_name), cover, task.owner.owner.fragment.entries.get(task.owner.position).getUrl(), null, null, null, null,false, false, 1);
        // Dismissing last keeps the non-cancelable dialog up until the cast call returns.
        task.dialog.dismiss();
    }
}
