/*
 * Broadcast receiver that stops FileDownloadService through the receiving Context whenever it gets
 * a broadcast, ignoring the intent's contents.
 */
package com.weldedex.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadStopReceiver extends BroadcastReceiver {

  FileDownloadService service;

  DownloadStopReceiver(FileDownloadService service) {
    this.service = service;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    context.stopService(new Intent(context, FileDownloadService.class));
  }
}
