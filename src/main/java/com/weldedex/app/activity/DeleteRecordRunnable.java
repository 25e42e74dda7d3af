/*
 * Runs off the UI thread: it deletes the directory that holds the playlist file through FileUtils,
 * then posts ReturnToDownloadsRunnable to the activity's UI thread.
 */
package com.weldedex.app.activity;

import java.io.File;

import com.weldedex.app.functions.FileUtils;

class DeleteRecordRunnable implements Runnable {

	final DeleteConfirmListener owner;
	final File file;

	DeleteRecordRunnable(DeleteConfirmListener owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void run() {
		FileUtils.deleteRecursive(file.getParent());
		owner.owner.activity.runOnUiThread(new ReturnToDownloadsRunnable(this));
	}
}
