/*
 * Broadcast receiver that stops ProxyService through the receiving Context on any broadcast it is
 * registered for, ignoring the intent's contents.
 */
package com.weldedex.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProxyStopReceiver extends BroadcastReceiver {

  ProxyService service;

  ProxyStopReceiver(ProxyService service) {
    this.service = service;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    Intent serviceIntent = new Intent(context, ProxyService.class);
    context.stopService(serviceIntent);
  }
}
