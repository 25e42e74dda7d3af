package com.weldedex.app.service;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

/**
 * Handles the answer to one play-state poll and frees the poll for the next request.
 */
class PlayStatePollListener implements MediaControl.PlayStateListener {
	final PlayStatePollTask pollTask;
	
	PlayStatePollListener(PlayStatePollTask pollTask) {
		super();
		this.pollTask = pollTask;
	}

	@Override
	public void onSuccess(MediaControl.PlayStateStatus object) {
		// playStatePollPending is cleared on success and on error. If it were not, the poll task
		// would never send another request.
		pollTask.service.playStatePollPending = false;
		if (pollTask.service.playState != object.ordinal()) {
			pollTask.service.playState = object.ordinal();
			pollTask.service.updateNotification(pollTask.service.playState);
		}
	}

	@Override
	public void onError(ServiceCommandError error) { 
		pollTask.service.playStatePollPending = false;
	}
}
