/*
 * Response callback for a pause command sent through CastControlReceiver: on success it writes 3
 * into the owning service's playState and rebuilds the notification, and an error changes nothing.
 */
package com.weldedex.app.service;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

class CastPauseCommandListener implements ResponseListener<Object> {
	final CastControlReceiver owner;
	
	CastPauseCommandListener(CastControlReceiver owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object object) {
		// When playState already holds 3, no second notification update is posted.
		if(owner.service.playState != 3) {
			owner.service.playState = 3;
			owner.service.updateNotification(owner.service.playState);
		}
	}

	@Override
	public void onError(ServiceCommandError error) {}
}
