/*
 * Broadcast receiver that stops LocalMediaService through the receiving Context whenever it gets a
 * broadcast, ignoring the intent's contents.
 */
package com.weldedex.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocalMediaStopReceiver extends BroadcastReceiver {

  LocalMediaService service;

  LocalMediaStopReceiver(LocalMediaService service) {
    this.service = service;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    context.stopService(new Intent(context, LocalMediaService.class));
  }
}
