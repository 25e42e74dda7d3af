/*
 * Click handler for the forward button of PlaybackController; it acts on the shared
 * CastCommunicationService.connectedDevice only while that device exists and is connected.
 */
package com.weldedex.app.activity;

import android.view.View;

import com.connectsdk.service.capability.MediaControl;
import com.weldedex.app.service.CastCommunicationService;

class PlaybackSeekForwardListener implements View.OnClickListener
{
	final PlaybackController playbackController;

	PlaybackSeekForwardListener(PlaybackController controller)
	{
		this.playbackController = controller;
	}

	public void onClick(View view)
	{
		if(CastCommunicationService.connectedDevice != null && CastCommunicationService.connectedDevice.isConnected())
		{
			boolean canSeek = CastCommunicationService.connectedDevice.hasCapability("MediaControl.Seek");
			MediaControl mediaControl = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
			if(mediaControl != null)
			{
				// Jump 30 seconds ahead when seeking is supported, otherwise fall back to fast-forward
				if(canSeek)
				{
					// The jump is made only if it stays within durationSeconds; for example, at
					// 100 of 120 seconds the target 130 is refused and the tap does nothing, with
					// no partial seek to the end.
					if(this.playbackController.positionSeconds + 30 <= this.playbackController.durationSeconds)
					{
						this.playbackController.seekTo(this.playbackController.positionSeconds + 30);
						return;
					}
				}
				else
				{
					// A null listener is passed, so the result of fastForward is not observed.
					mediaControl.fastForward(null);
				}
			}

		}
	}
}
