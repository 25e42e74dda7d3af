/*
 * Handles the buttons of the delete dialog built by RecordLongClickListener; only the positive
 * button does anything. It shows a non-cancelable progress dialog titled with the record name. If
 * the stored record media path belongs to this record, it stops the download and recording
 * services. It then hands the deletion to DeleteRecordRunnable on a new thread.
 */
package com.weldedex.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.weldedex.app.R;
import com.weldedex.app.service.FileDownloadService;
import com.weldedex.app.service.HLSRecordService;

import app.adapter.DownloadRecord;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final RecordLongClickListener owner;
	final int position;

	DeleteConfirmListener(RecordLongClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			final ProgressDialog progress = new ProgressDialog(owner.activity);
			progress.setTitle(((DownloadRecord) owner.items.get(position)).getName());
			progress.setMessage(owner.activity.getString(R.string.file_deleting_Message));
			progress.setCancelable(false);
			progress.show();

			// The base path is stripped from the playlist path and prepended again, so stored
			// paths with or without it resolve alike: with path "/d/", both "/d/rec1/list.m3u8"
			// and "rec1/list.m3u8" become "/d/rec1/list.m3u8".
			final File file = new File(owner.path + ((DownloadRecord) owner.items.get(position)).getPlaylistFile().replace(owner.path, ""));

			// Stop the running download/recording if it belongs to the removed record
			String mediaPath = owner.activity.prefs.getString("RecordMediaPath", "");
			if (mediaPath != null && !mediaPath.equals("")) {
				if (((DownloadRecord) owner.items.get(position)).getPlaylistFile().contains(mediaPath)) {
					SharedPreferences.Editor editor = owner.activity.prefs.edit();
					editor.putString("RecordMediaPath", "");
					editor.putString("RecordMediaNo", "");
					editor.putString("RecordMediaUrl", "");
					// The services are stopped only when the cleared keys were committed
					// successfully.
					if (editor.commit()) {
						owner.activity.stopService(new Intent(owner.activity, FileDownloadService.class));
						owner.activity.stopService(new Intent(owner.activity, HLSRecordService.class));
					}
				}
			}
			new Thread(new DeleteRecordRunnable(this, file)).start();
		}
	}
}
