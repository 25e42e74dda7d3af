/*
 * Worker for casting a browsed file. Off the UI thread, it lists the subtitles in the file's
 * parent folder as JSON, stores the JSON under "SubtitleList" in the shared preferences, then
 * posts FileCastRunnable to the UI thread.
 */
package com.weldedex.app.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.weldedex.app.functions.SubtitleUtils;

import java.io.File;

class FileSubtitleSaveRunnable implements Runnable {

    final FileItemDialogClickListener owner;
    final File file;
    final ProgressDialog dialog;

    FileSubtitleSaveRunnable(FileItemDialogClickListener owner, File file, ProgressDialog dialog) {
        this.owner = owner;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        String json = SubtitleUtils.listSubtitlesJson(file.getParent());
        SharedPreferences.Editor editor = owner.owner.preferences.edit();
        editor.putString("SubtitleList", json);
        editor.apply();
        owner.owner.activity.runOnUiThread(new FileCastRunnable(this));
    }
}
