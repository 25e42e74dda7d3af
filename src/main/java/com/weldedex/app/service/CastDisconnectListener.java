/*
 * Completion callback for a cast command that ends the session: success and error take the same
 * path, disconnecting the shared static connectedDevice if it is still connected and then stopping
 * CastCommunicationService through the context captured at construction.
 */
package com.weldedex.app.service;

import android.content.Context;
import android.content.Intent;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

class CastDisconnectListener implements ResponseListener<Object> {
	final CastCommunicationService service;
	final Context context;
	
	CastDisconnectListener(CastCommunicationService service, Context context) {
		super();
		this.service = service;
		this.context = context;
	}

	@Override
	public void onSuccess(Object object) {
		// The connection check lets a device that has already dropped skip disconnect and still
		// reach stopService, so the service is stopped either way.
		if((CastCommunicationService.connectedDevice != null) && (CastCommunicationService.connectedDevice.isConnected())) { 
			CastCommunicationService.connectedDevice.disconnect();
		}
		context.stopService(new Intent(context, CastCommunicationService.class));
	}

	@Override
	public void onError(ServiceCommandError error) {
		if((CastCommunicationService.connectedDevice != null) && (CastCommunicationService.connectedDevice.isConnected())) {
			CastCommunicationService.connectedDevice.disconnect();
		}
		context.stopService(new Intent(context, CastCommunicationService.class));
	}
}
