/*
 * Timer task that turns FileDownloadService's progress fields into a foreground notification and a
 * downloadStatus broadcast. It reads sizes[0], which DownloadTask fills with bytes written,
 * sizes[1], the expected total or -1 when unknown, and the elapsedTime and totalTime strings, and
 * builds one of four title and text formats from them. It then posts the notification under id 3,
 * broadcasts the same title and text, and reports to the static resultReceiver with code 100 or
 * 99.
 */
package com.weldedex.app.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.weldedex.app.R;
import com.weldedex.app.functions.FileUtils;
import com.weldedex.app.functions.MediaUtils;

import java.text.DecimalFormat;
import java.util.TimerTask;

class DownloadProgressTask extends TimerTask {

  FileDownloadService service;

  DownloadProgressTask(FileDownloadService service) {
    this.service = service;
  }

  @Override
  public void run() {
    // Nothing is shown until sizes[0] is positive, so a tick that runs before any data has arrived
    // is skipped.
    if (service.sizes[0] > 0) {
      double percent = 0;
      String contentTitle = "";
      String contentText = "";
      if (!service.elapsedTime.equals("")) {
        contentTitle = FileDownloadService.mediaName + " " +
            service.getString(R.string.downloadservice_ContentText);
        if (!service.totalTime.equals("")) {
          int elapsedSeconds = MediaUtils.parseTimeToSeconds(service.elapsedTime);
          int totalSeconds = MediaUtils.parseTimeToSeconds(service.totalTime);
          // Time path: with 30 of 120 seconds elapsed, percent is 25, and with sizes[1] at 8000000
          // the shown size is 8000000 * 30 / 120 = 2000000 bytes.
          percent = (double) elapsedSeconds * 100 / (double) totalSeconds;
          contentText = FileUtils.formatSize(service.sizes[1] * elapsedSeconds / totalSeconds) +
              " / " + FileUtils.formatSize(service.sizes[1]) +
              " - %" + new DecimalFormat("#0.00").format(percent) +
              " " + service.getString(R.string.downloadservice_Complete);
        } else {
          contentText = service.elapsedTime + " " +
              service.getString(R.string.downloadservice_Complete);
          // With no total time, percent is set to sizes[0]; here it only decides between codes 100
          // and 99 below.
          percent = service.sizes[0];
        }
      } else {
        if (service.sizes[1] >= 0) {
          // Byte path: 5 MiB of 20 MiB gives 25.00. DownloadTask leaves sizes[1] at -1 when there
          // is no Content-Length, and that case takes the else branch.
          percent = (double) service.sizes[0] * 100 / (double) service.sizes[1];
          contentTitle = FileDownloadService.mediaName + " " +
              service.getString(R.string.downloadservice_ContentText);
          contentText = FileUtils.formatSize(service.sizes[0]) +
              " / " + FileUtils.formatSize(service.sizes[1]) +
              " - %" + new DecimalFormat("#0.00").format(percent) +
              " " + service.getString(R.string.downloadservice_Complete);
        } else {
          // Unknown length: percent turns positive only after more than 2048 * 1024 bytes have
          // arrived, which moves the result code from 99 to 100. The text shows only the byte
          // count.
          percent = service.sizes[0] - (2048 * 1024);
          contentTitle = FileDownloadService.mediaName + " " +
              service.getString(R.string.downloadservice_ContentText);
          contentText = FileUtils.formatSize(service.sizes[0]) + " " +
              service.getString(R.string.downloadservice_Complete);
        }
      }
      service.notificationBuilder.setContentTitle(contentTitle);
      service.notificationBuilder.setContentText(contentText);
      service.notification = service.notificationBuilder.build();
      // FLAG_NO_CLEAR keeps the notification from being swiped away. Each call to startForeground
      // with id 3 replaces the same notification.
      service.notification.flags |= Notification.FLAG_NO_CLEAR;
      service.startForeground(3, service.notification);
      Intent intent = new Intent();
      intent.setAction(service.getPackageName() + ".receiver.downloadStatus");
      intent.putExtra("MediaName", contentTitle);
      intent.putExtra("Description", contentText);
      intent.putExtra("Status", "downloading");
      service.sendBroadcast(intent);
      // videoFile is assigned by DownloadTask only after a 200 or 206 response, so no result is
      // sent before that.
      if (FileDownloadService.resultReceiver != null && service.videoFile != null) {
        Bundle bundle = new Bundle();
        bundle.putString("PlaylistFile", service.videoFile.getAbsolutePath());
        if (percent > 0) {
          FileDownloadService.resultReceiver.send(100, bundle);
        } else {
          FileDownloadService.resultReceiver.send(99, bundle);
        }
      }
    }
  }
}
