/*
 * Plays or pauses media on the connected cast device whenever a broadcast arrives, picking the
 * action from the owning service's playState. It does nothing unless the static connectedDevice is
 * set, is connected and offers MediaControl.
 */
package com.weldedex.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.connectsdk.service.capability.MediaControl;

class CastControlReceiver extends BroadcastReceiver {

  CastCommunicationService service;

  CastControlReceiver(CastCommunicationService service) {
    this.service = service;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    if (CastCommunicationService.connectedDevice == null ||
        !CastCommunicationService.connectedDevice.isConnected()) return;
    MediaControl mc = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);

    if (mc == null) return;

    // playState 10 plays with no listener. 2 pauses and 3 plays, each with a listener that is
    // given this receiver. Any other value does nothing.
    switch (service.playState) {
      case 10:
        mc.play(null);
        break;
      case 2:
        mc.pause(new CastPauseCommandListener(this));
        break;
      case 3:
        mc.play(new CastPlayCommandListener(this));
        break;
    }
  }
}
