/*
 * Runnable posted to the main thread that shows a long toast with the sleep-mode alert text,
 * filled in with the service's current countdown.
 */
package com.weldedex.app.service;

import android.widget.Toast;

import com.weldedex.app.R;

class SleepToastTask implements Runnable {

  SleepCheckTask task;

  SleepToastTask(SleepCheckTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    Toast.makeText(task.service, task.service.getString(R.string.sleepmode_message_Alert,
        String.valueOf(task.service.countdown)), Toast.LENGTH_LONG).show();
  }
}
