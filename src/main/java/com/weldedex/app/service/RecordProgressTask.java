package com.weldedex.app.service;

import android.app.Notification;
import android.content.Intent;

import com.weldedex.app.R;

import java.text.DecimalFormat;
import java.util.TimerTask;

class RecordProgressTask extends TimerTask {

  RecordLoopTask task;

  RecordProgressTask(RecordLoopTask task) {
    this.task = task;
  }

  /**
   * Shows progress through the final segment pass, where 3 of 12 segments gives 25.00.
   * finalPassProgress[1] is set before this task is scheduled. Uses foreground id 4, with the same
   * downloadStatus action and "downloading" status as file downloads.
   */
  @Override
  public void run() {
    double percent = (double) task.service.finalPassProgress[0] * 100 /
        (double) task.service.finalPassProgress[1];
    String contentTitle = HLSRecordService.mediaName;
    String contentText = task.service.getString(R.string.recordservice_ContentText) +
        " %" + new DecimalFormat("#0.00").format(percent) +
        " " + task.service.getString(R.string.recordservice_Complete);
    task.service.notificationBuilder.setContentTitle(contentTitle);
    task.service.notificationBuilder.setContentText(contentText);
    task.service.notification = task.service.notificationBuilder.build();
    task.service.notification.flags |= Notification.FLAG_NO_CLEAR;
    task.service.startForeground(4, task.service.notification);
    Intent intent = new Intent();
    intent.setAction(task.service.getPackageName() + ".receiver.downloadStatus");
    intent.putExtra("MediaName", contentTitle);
    intent.putExtra("Description", contentText);
    intent.putExtra("Status", "downloading");
    task.service.sendBroadcast(intent);
  }
}
