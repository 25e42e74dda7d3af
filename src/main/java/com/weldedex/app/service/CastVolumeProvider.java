/*
 * Exposes the cast device's volume as a VolumeProviderCompat. Relative adjustments first read the
 * device level and let VolumeAdjustListener step and write it back, while absolute sets are sent
 * at once. Both convert provider steps to device levels by dividing by 25, matching the volume
 * listeners, which multiply device levels by 25.
 */
package com.weldedex.app.service;

import androidx.media.VolumeProviderCompat;

import com.connectsdk.service.capability.VolumeControl;

class CastVolumeProvider extends VolumeProviderCompat {
	final CastCommunicationService service;

	CastVolumeProvider(CastCommunicationService service, int volumeControl, int maxVolume, int currentVolume) {
		super(volumeControl, maxVolume, currentVolume);
		this.service = service;
	}

	@Override
	public void onAdjustVolume(int direction) {
		if((CastCommunicationService.connectedDevice != null) && (CastCommunicationService.connectedDevice.isConnected())) {
			// Adjusting needs both capabilities, because the current level is read before it is
			// stepped and written back; without either, or with no VolumeControl, nothing happens.
			boolean canGetVolume = CastCommunicationService.connectedDevice.hasCapability("VolumeControl.Get");
			boolean canSetVolume = CastCommunicationService.connectedDevice.hasCapability("VolumeControl.Set");
			VolumeControl control = CastCommunicationService.connectedDevice.getCapability(VolumeControl.class);
			if ((control != null) && (canGetVolume) && (canSetVolume)) {
				control.getVolume(new VolumeAdjustListener(this,direction,control));

			}
		}
	}

	@Override
	public void onSetVolumeTo(int volume) {
		super.onSetVolumeTo(volume);
		if((CastCommunicationService.connectedDevice != null) && (CastCommunicationService.connectedDevice.isConnected())) {
			boolean canSetVolume = CastCommunicationService.connectedDevice.hasCapability("VolumeControl.Set");
			VolumeControl control = CastCommunicationService.connectedDevice.getCapability(VolumeControl.class);
			if ((control != null) && (canSetVolume)) {
				setCurrentVolume(volume);
				// Example: onSetVolumeTo(10) stores 10 and sends 10/25f = 0.4; the value sent is
				// read back from the provider after setCurrentVolume.
				control.setVolume(getCurrentVolume()/25f, null);
			}
		}
	}
}
