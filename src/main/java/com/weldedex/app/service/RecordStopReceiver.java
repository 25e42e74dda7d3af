/*
 * Broadcast receiver that stops HLSRecordService through the receiving Context whenever it gets a
 * broadcast, ignoring the intent's contents.
 */
package com.weldedex.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RecordStopReceiver extends BroadcastReceiver {

  HLSRecordService service;

  RecordStopReceiver(HLSRecordService service) {
    this.service = service;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    context.stopService(new Intent(context, HLSRecordService.class));
  }
}
