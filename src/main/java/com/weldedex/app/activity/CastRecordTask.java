package com.weldedex.app.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.weldedex.app.R;
import com.weldedex.app.functions.MediaLauncher;
import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.functions.SubtitleUtils;

import app.adapter.DownloadRecord;

/**
 * First run, on a worker thread: stores the subtitles beside the record as "SubtitleList". It then
 * runs again on the UI thread to cast the record with its thumbnail served from this device.
 */
class CastRecordTask implements Runnable {
    final FileActionDialogListener owner;
    final ProgressDialog dialog;
    private boolean saved = false;

    CastRecordTask(FileActionDialogListener owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Downloads downloads = owner.itemClickListener.downloads;
        if (!saved) {
            SharedPreferences.Editor editor = downloads.prefs.edit();
            editor.putString("SubtitleList", SubtitleUtils.listSubtitlesJson(owner.file.getParent()));
            editor.apply();
            saved = true;
            downloads.runOnUiThread(this);
            return;
        }
        DownloadRecord record = (DownloadRecord) owner.itemClickListener.items.get(owner.position);
        String cover = "http://" + MediaUtils.getLocalIpAddress() + ":3489" + record.getThumbPath();
        MediaLauncher.castMedia(downloads, record.getName(), downloads.getString(R.string.app_name), cover, owner.filePath, null, null, null, null, false, false, 1);
        dialog.dismiss();
    }
}
