/*
 * Receives the device's current volume and sets it 0.04 higher, capped at 1; for example, 0.98
 * gives 1.02, which is set as 1.0. An error while reading the volume is ignored.
 */
package com.weldedex.app.activity;

import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;

class VolumeUpListener implements VolumeControl.VolumeListener
{
	final PlaybackController playbackController;

	final VolumeControl volumeControl;

	VolumeUpListener(PlaybackController controller, VolumeControl control)
	{
		this.playbackController = controller;
		this.volumeControl = control;
	}

	public void onError(ServiceCommandError error)
	{
	}

	public void onSuccess(Float volume)
	{
		float raised = volume + 0.04F;
		float clamped = raised >= 1.0F ? 1.0F : raised;
		this.volumeControl.setVolume(clamped, null);
	}
}
