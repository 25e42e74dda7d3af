/*
 * Reacts to connection events of the cast device held in CastCommunicationService.connectedDevice,
 * a static field shared with the rest of the app. A failed or lost connection stops
 * CastCommunicationService, detaches Main's device listener from the shared device, nulls the
 * field and refreshes the cast icon. A ready device has its id saved under lastDeviceID, closes
 * any open pairing dialog, and then either reports the connection at once or first launches a
 * receiver web app, in which case WebAppLaunchListener reports it on success. Pairing requests
 * open one of Main's two pairing dialogs.
 */
package com.weldedex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.service.CastService;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.WebAppLauncher;
import com.connectsdk.service.command.ServiceCommandError;
import com.weldedex.app.R;
import com.weldedex.app.service.CastCommunicationService;

import java.util.List;

class CastDeviceListener implements ConnectableDeviceListener
{
	final Main mainActivity;

	CastDeviceListener(Main main)
	{
		this.mainActivity = main;
	}

	public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed)
	{
	}

	public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error)
	{
		// The service is stopped and the shared device is detached and cleared before
		// updateCastIcon, so the activity sees no device.
		this.mainActivity.stopService(new Intent(this.mainActivity, CastCommunicationService.class));
		if(CastCommunicationService.connectedDevice != null)
		{
			CastCommunicationService.connectedDevice.removeListener(this.mainActivity.deviceListener);
			CastCommunicationService.connectedDevice.getListeners().clear();
			if(CastCommunicationService.connectedDevice.isConnected())
			{
				CastCommunicationService.connectedDevice.disconnect();
			}

			CastCommunicationService.connectedDevice = null;
		}

		this.mainActivity.updateCastIcon();
	}

	/**
	 * No disconnect call is made here, unlike onConnectionFailed; pairing dialogs still on screen
	 * are closed before the shared device is released.
	 */
	public void onDeviceDisconnected(ConnectableDevice device)
	{
		if(this.mainActivity.pairingDialog.isShowing())
		{
			this.mainActivity.pairingDialog.dismiss();
		}

		if(this.mainActivity.pairingCodeDialog.isShowing())
		{
			this.mainActivity.pairingCodeDialog.dismiss();
		}

		this.mainActivity.stopService(new Intent(this.mainActivity, CastCommunicationService.class));
		if(CastCommunicationService.connectedDevice != null)
		{
			CastCommunicationService.connectedDevice.removeListener(this.mainActivity.deviceListener);
			CastCommunicationService.connectedDevice.getListeners().clear();
			CastCommunicationService.connectedDevice = null;
		}

		this.mainActivity.updateCastIcon();
	}

	public void onDeviceReady(ConnectableDevice device)
	{
		SharedPreferences.Editor editor = this.mainActivity.prefs.edit();
		// apply() queues the preference write without blocking the UI thread.
		editor.putString("lastDeviceID", device.getId());
		editor.apply();
		if(this.mainActivity.pairingDialog.isShowing())
		{
			this.mainActivity.pairingDialog.dismiss();
		}

		if(this.mainActivity.pairingCodeDialog.isShowing())
		{
			this.mainActivity.pairingCodeDialog.dismiss();
		}

		// Pick the receiver web app for the connected service type
		String appId;
		if(device.getServiceByName("webOS TV") != null)
		{
			appId = this.mainActivity.getString(R.string.applicationID_WebOS);
		}
		else if(device.getServiceByName("Chromecast") != null)
		{
			// The global CastService application ID is set before it is read back, so appId
			// matches the ID the Cast service will use.
			CastService.setApplicationID(this.mainActivity.getString(R.string.applicationID_Chromecast));
			appId = CastService.getApplicationID();
		}
		else if(device.getServiceByName("AirPlay") != null)
		{
			appId = "http://www.example.com/";
		}
		else
		{
			appId = null;
		}

		// A device with none of the three named services counts as connected without launching
		// anything; if the device has no WebAppLauncher, onCastDeviceConnected is never called.
		if(appId == null)
		{
			this.mainActivity.onCastDeviceConnected();
		}
		else
		{
			WebAppLauncher launcher = device.getCapability(WebAppLauncher.class);
			if(launcher != null)
			{
				launcher.launchWebApp(appId, false, new WebAppLaunchListener(this));
			}
		}
	}

	public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType)
	{
		// FIRST_SCREEN shows pairingDialog, PIN_CODE and MIXED share pairingCodeDialog, and any
		// other pairing type is ignored.
		switch(pairingType)
		{
			case FIRST_SCREEN:
			{
				this.mainActivity.pairingDialog.show();
				return;
			}
			case PIN_CODE:
			case MIXED:
			{
				this.mainActivity.pairingCodeDialog.show();
				return;
			}
			default:
			{
			}
		}
	}
}
