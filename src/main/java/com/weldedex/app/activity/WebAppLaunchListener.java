/*
 * Completes the connection started in CastDeviceListener.onDeviceReady: once the receiver web app
 * launches, Main.onCastDeviceConnected runs, and a launch error reports nothing.
 */
package com.weldedex.app.activity;

import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.WebAppSession;

class WebAppLaunchListener implements WebAppSession.LaunchListener
{
	final CastDeviceListener deviceListener;

	WebAppLaunchListener(CastDeviceListener listener)
	{
		this.deviceListener = listener;
	}

	public void onError(ServiceCommandError error)
	{
	}

	public void onSuccess(WebAppSession session)
	{
		this.deviceListener.mainActivity.onCastDeviceConnected();
	}
}
