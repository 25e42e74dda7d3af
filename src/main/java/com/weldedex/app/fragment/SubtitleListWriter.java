/*
 * Runs off the UI thread to list the subtitle files in the video's directory as a JSON string, and
 * stores it under "SubtitleList" in the shared preferences passed down from VideoListFragment. It
 * then posts VideoCastRunnable to the UI thread.
 */
package com.weldedex.app.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.weldedex.app.functions.SubtitleUtils;

import java.io.File;

class SubtitleListWriter implements Runnable {
    final PlayerChoiceListener listener;
    final File file;
    final ProgressDialog progressDialog;

    SubtitleListWriter(PlayerChoiceListener listener, File file, ProgressDialog progressDialog) {
        this.listener = listener;
        this.file = file;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        String subtitleList = SubtitleUtils.listSubtitlesJson(this.file.getParent());
        SharedPreferences.Editor editor = this.listener.videoItemListener.preferences.edit();
        editor.putString("SubtitleList", subtitleList);
        // apply writes to disk asynchronously, but the in-memory value is already visible to
        // readers of the same preferences by the time the cast runs.
        editor.apply();
        // Hop back to the UI thread because VideoCastRunnable dismisses a dialog.
        this.listener.videoItemListener.activity.runOnUiThread(new VideoCastRunnable(this));
    }
}
