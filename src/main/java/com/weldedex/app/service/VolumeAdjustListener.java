/*
 * Finishes a relative volume change: given the device's current level, it moves the provider one
 * step in the direction of delta's sign, kept within 0 to 25, then writes the provider's value
 * back to the device.
 */
package com.weldedex.app.service;

import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;

class VolumeAdjustListener implements VolumeControl.VolumeListener {
	final CastVolumeProvider volumeProvider;
	final int delta;
	final VolumeControl control;

	VolumeAdjustListener(CastVolumeProvider volumeProvider, int delta, VolumeControl control) {
		super();
		this.volumeProvider = volumeProvider;
		this.delta = delta;
		this.control = control;
	}

	@Override
	public void onSuccess(Float object) {
		if(delta > 0) {
			// Example: level 0.5 gives (int) 12.5 = 12, so an up step stores 13 and 13/25f = 0.52
			// is sent; at level 1.0 (25) nothing is stored, yet the provider's existing value is
			// still sent.
			if((int) (object * 25) < 25) {
				volumeProvider.setCurrentVolume((int) (object *25)+1);
			}
		} else if(delta < 0) {
			if((int) (object * 25) > 0) {
				volumeProvider.setCurrentVolume((int) (object *25)-1);
			}
		}
		// A delta of 0 leaves the device untouched.
		if(delta != 0) {
			control.setVolume(volumeProvider.getCurrentVolume()/25f, null);
		}
	}

	@Override
	public void onError(ServiceCommandError error) {}
}
