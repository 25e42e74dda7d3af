/*
 * Calls PlaybackController.exitCast once the awaited command returns, on success and on error
 * alike, so leaving the cast never depends on the device's answer.
 */
package com.weldedex.app.activity;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

class PlaybackResetListener implements ResponseListener<Object>
{
	final PlaybackController playbackController;

	PlaybackResetListener(PlaybackController controller)
	{
		this.playbackController = controller;
	}

	public void onError(ServiceCommandError error)
	{
		this.playbackController.exitCast();
	}

	public void onSuccess(Object result)
	{
		this.playbackController.exitCast();
	}
}
