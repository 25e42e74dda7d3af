package com.weldedex.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast it receives triggers stopCast; the intent is not inspected.
 */
class CastStopReceiver extends BroadcastReceiver {
	final CastCommunicationService service;
	
	CastStopReceiver(CastCommunicationService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.stopCast(context);
	}
}
