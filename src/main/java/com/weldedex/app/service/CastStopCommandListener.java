/*
 * Completion callback for a stop command that hands the context captured at construction to the
 * service's disconnectCast once the device has answered.
 */
package com.weldedex.app.service;

import android.content.Context;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

/**
 * Calls disconnectCast whether the command succeeded or failed.
 */
class CastStopCommandListener implements ResponseListener<Object> {
	final CastCommunicationService service;
	/**
	 * Passed through to disconnectCast, since neither callback receives a context of its own.
	 */
	final Context context;
	
	CastStopCommandListener(CastCommunicationService service, Context context) {
		super();
		this.service = service;
		this.context = context;
	}

	@Override
	public void onSuccess(Object object) {
		service.disconnectCast(context);
	}

	@Override
	public void onError(ServiceCommandError error) {
		service.disconnectCast(context);
	}
}
