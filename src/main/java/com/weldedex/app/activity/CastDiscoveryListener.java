/*
 * Reacts to cast device discovery on behalf of the main activity and keeps the cast service's
 * static connected device in step with it. A newly added device whose id equals the stored last
 * device id is connected automatically when auto-connect is on (the default) and no cast session
 * is active. Removing the connected device stops the cast service and tears the connection down.
 * Every callback ends by refreshing the activity's cast icon.
 */
package com.weldedex.app.activity;

import android.content.Intent;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.weldedex.app.service.CastCommunicationService;

class CastDiscoveryListener implements DiscoveryManagerListener {

	final Main activity;

	CastDiscoveryListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
		String lastDeviceID = activity.prefs.getString("lastDeviceID", "");

		// Reconnect automatically to the last used device when it shows up again
		if (activity.prefs.getBoolean("AutoConnect", true)) {
			if (lastDeviceID != null) {
				if (lastDeviceID.equals(device.getId()) && !activity.isCastConnected()) {
					if (activity.devicePickerDialog != null) {
						activity.devicePickerDialog.dismiss();
					}
					CastCommunicationService.connectedDevice = device;
					// Existing listeners are cleared first, so after this step the device carries
					// only the activity's listener before the connect call runs.
					CastCommunicationService.connectedDevice.getListeners().clear();
					CastCommunicationService.connectedDevice.addListener(activity.deviceListener);
					CastCommunicationService.connectedDevice.setPairingType(null);
					CastCommunicationService.connectedDevice.connect();
					activity.devicePicker.pickDevice(CastCommunicationService.connectedDevice);
				}
			}
		}
		activity.updateCastIcon();
	}

	@Override
	public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
		// This is a reference comparison: only the exact object stored as connected triggers
		// teardown, and removing any other device just refreshes the icon.
		if (CastCommunicationService.connectedDevice == device) {
			// The service is stopped first, then the listener is detached and the device
			// disconnected; the field is nulled last so later checks see no connection.
			activity.stopService(new Intent(activity, CastCommunicationService.class));
			if (CastCommunicationService.connectedDevice != null) {
				CastCommunicationService.connectedDevice.removeListener(activity.deviceListener);
				CastCommunicationService.connectedDevice.getListeners().clear();
				if (CastCommunicationService.connectedDevice.isConnected()) {
					CastCommunicationService.connectedDevice.disconnect();
				}
				CastCommunicationService.connectedDevice = null;
			}
		}
		activity.updateCastIcon();
	}

	@Override
	public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {
		activity.updateCastIcon();
	}

	@Override
	public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
		activity.updateCastIcon();
	}
}
