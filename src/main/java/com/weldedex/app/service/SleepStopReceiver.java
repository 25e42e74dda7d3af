/*
 * Broadcast receiver that stops SleepModeService through the receiving Context on any broadcast it
 * is registered for, ignoring the intent's contents.
 */
package com.weldedex.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SleepStopReceiver extends BroadcastReceiver {

  SleepModeService service;

  SleepStopReceiver(SleepModeService service) {
    this.service = service;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    Intent serviceIntent = new Intent(context, SleepModeService.class);
    context.stopService(serviceIntent);
  }
}
