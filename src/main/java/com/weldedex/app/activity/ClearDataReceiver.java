package com.weldedex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ClearDataReceiver extends BroadcastReceiver {

	final Main activity;

	ClearDataReceiver(Main activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Every clear-data broadcast is forwarded to the activity without inspecting the intent.
		activity.clearBrowsingData(context);
	}
}
