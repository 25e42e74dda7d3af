/*
 * Response callback for a play command sent through CastControlReceiver: on success it writes 2
 * into the owning service's playState and rebuilds the notification, and an error changes nothing.
 */
package com.weldedex.app.service;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

class CastPlayCommandListener implements ResponseListener<Object> {
	final CastControlReceiver owner;
	
	CastPlayCommandListener(CastControlReceiver owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object object) {
		// When playState already holds 2, no second notification update is posted.
		if(owner.service.playState != 2) {
			owner.service.playState = 2;
			owner.service.updateNotification(owner.service.playState);
		}
	}

	@Override
	public void onError(ServiceCommandError error) {}
}
