/*
 * Refreshes the volume provider from a level reported by the device: the level is multiplied by 25
 * and truncated, so 0.5 gives 12 and 1.0 gives 25; errors leave the provider as it was.
 */
package com.weldedex.app.service;

import androidx.media.VolumeProviderCompat;

import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;

class VolumeRefreshListener implements VolumeControl.VolumeListener {
	final CastCommunicationService service;
	final VolumeProviderCompat volumeProvider;

	VolumeRefreshListener(CastCommunicationService service, VolumeProviderCompat volumeProvider) {
		this.service = service;
		this.volumeProvider = volumeProvider;
	}

	@Override
	public void onSuccess(Float object) {
		volumeProvider.setCurrentVolume((int) (object *25));
	}

	@Override
	public void onError(ServiceCommandError error) {}
}
