/*
 * Reopens the Downloads activity and finishes the current one, reaching that activity through a
 * chain of owner references that starts at DeleteRecordRunnable.
 */
package com.weldedex.app.activity;

import android.content.Intent;

class ReturnToDownloadsRunnable implements Runnable
{
	final DeleteRecordRunnable owner;

	ReturnToDownloadsRunnable(DeleteRecordRunnable runnable)
	{
		this.owner = runnable;
	}

	public void run()
	{
		this.owner.owner.owner.activity.startActivity(new Intent(this.owner.owner.owner.activity, Downloads.class));
		this.owner.owner.owner.activity.finish();
	}
}
