/*
 * Mirrors a play-state report from the device into the service: the status enum's ordinal is
 * stored in playState, and the notification is rebuilt only when that number changes; errors are
 * ignored.
 */
package com.weldedex.app.service;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

class CastPlayStateListener implements MediaControl.PlayStateListener {
	final CastCommunicationService service;
	
	CastPlayStateListener(CastCommunicationService service) {
		super();
		this.service = service;
	}

	@Override
	public void onSuccess(MediaControl.PlayStateStatus object) {
		if (service.playState != object.ordinal()) {
			service.playState = object.ordinal();
			service.updateNotification(service.playState);
		}
	}

	@Override
	public void onError(ServiceCommandError error) {}
}
