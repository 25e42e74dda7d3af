/*
 * Timer task that polls the connected device's play state, skipping a tick while an earlier
 * request is still pending. Results arrive in PlayStatePollListener, which clears
 * playStatePollPending, and a device that is gone or disconnected makes the task stop
 * CastCommunicationService.
 */
package com.weldedex.app.service;

import android.content.Intent;

import com.connectsdk.service.capability.MediaControl;

import java.util.TimerTask;

class PlayStatePollTask extends TimerTask {
	final CastCommunicationService service;
	
	PlayStatePollTask(CastCommunicationService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void run() {
		if((CastCommunicationService.connectedDevice != null) && (CastCommunicationService.connectedDevice.isConnected())) {
			boolean canGetPlayState = CastCommunicationService.connectedDevice.hasCapability("MediaControl.PlayState");
			MediaControl control = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
			if(control != null) { 
				if(canGetPlayState) {
					// The flag is set before the request, so a slow reply makes later ticks skip
					// instead of stacking requests.
					if (!service.playStatePollPending) {
						service.playStatePollPending = true;
						control.getPlayState(new PlayStatePollListener(this));
					}
				} else {
					// device cannot report its play state
					if(service.playState != 10) {
						// Stored once; later ticks find 10 unchanged and post no further
						// notification update.
						service.playState = 10;
						service.updateNotification(service.playState);
					}
				}
			}
		} else {
			// run executes on the Timer's thread; stopService is a request to the service, which
			// then goes through its own onDestroy.
			service.stopService(new Intent(service, CastCommunicationService.class));
		}
	}
}
