/*
 * Finishes the PlaybackController activity once the awaited command returns, whether it succeeded
 * or failed, so the screen closes in both cases.
 */
package com.weldedex.app.activity;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

class PlaybackFinishListener implements ResponseListener<Object>
{
	final PlaybackController playbackController;

	PlaybackFinishListener(PlaybackController controller)
	{
		this.playbackController = controller;
	}

	public void onError(ServiceCommandError error)
	{
		this.playbackController.finish();
	}

	public void onSuccess(Object result)
	{
		this.playbackController.finish();
	}
}
