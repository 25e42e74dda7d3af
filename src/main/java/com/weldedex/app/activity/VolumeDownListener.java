/*
 * Receives the device's current volume and sets it 0.04 lower, with a floor of 0; for example,
 * 0.03 gives -0.01, which is set as 0. An error while reading the volume is ignored.
 */
package com.weldedex.app.activity;

import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;

class VolumeDownListener implements VolumeControl.VolumeListener
{
	final PlaybackController playbackController;

	final VolumeControl volumeControl;

	VolumeDownListener(PlaybackController controller, VolumeControl control)
	{
		this.playbackController = controller;
		this.volumeControl = control;
	}

	public void onError(ServiceCommandError error)
	{
	}

	public void onSuccess(Float volume)
	{
		float lowered = volume - 0.04F;
		float clamped = lowered <= 0.0F ? 0.0F : lowered;
		this.volumeControl.setVolume(clamped, null);
	}
}
