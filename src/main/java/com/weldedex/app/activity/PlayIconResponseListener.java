/*
 * After the command it answers succeeds, puts PlaybackController into playState 3 and switches
 * playButton to the play icon; an error changes nothing.
 */
package com.weldedex.app.activity;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.weldedex.app.R;

class PlayIconResponseListener implements ResponseListener<Object>
{
	final PlaybackController playbackController;

	PlayIconResponseListener(PlaybackController controller)
	{
		this.playbackController = controller;
	}

	public void onError(ServiceCommandError error)
	{
	}

	public void onSuccess(Object result)
	{
		// The check skips the update when the state is already 3.
		if(this.playbackController.playState != 3)
		{
			this.playbackController.playState = 3;
			this.playbackController.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
		}

	}
}
