/*
 * Broadcast receiver that stops TranscodeService through the receiving Context whenever any
 * broadcast it is registered for arrives, ignoring the intent's contents.
 */
package com.weldedex.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TranscodeStopReceiver extends BroadcastReceiver {

  TranscodeService service;

  TranscodeStopReceiver(TranscodeService service) {
    this.service = service;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    Intent serviceIntent = new Intent(context, TranscodeService.class);
    context.stopService(serviceIntent);
  }
}
