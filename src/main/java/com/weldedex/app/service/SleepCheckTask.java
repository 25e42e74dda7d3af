/*
 * Timer task for the final countdown of SleepModeService. Each run lowers countdown. While it
 * stays positive, it posts SleepToastTask to the main thread to show the remaining value. Once it
 * reaches zero or below, it cancels countdownTimer, stops the player and media services including
 * SleepModeService itself, and opens the SleepMode activity in a new task.
 */
package com.weldedex.app.service;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.weldedex.app.activity.SleepMode;
import com.weldedex.app.playertype.BackgroundPlayer;
import com.weldedex.app.playertype.PopupPlayer;

import java.util.TimerTask;

class SleepCheckTask extends TimerTask {

  SleepModeService service;

  SleepCheckTask(SleepModeService service) {
    this.service = service;
  }

  /**
   * Each tick removes 10 from countdown. Starting from 60, the ticks at 50 down to 10 show a toast
   * and the sixth tick stops everything.
   */
  @Override
  public void run() {
    service.countdown -= 10;
    // Uyku moduna gec
    if (service.countdown <= 0) {
      // Cancelling and clearing countdownTimer first stops any further ticks while the services
      // shut down.
      if (service.countdownTimer != null) {
        service.countdownTimer.cancel();
        service.countdownTimer = null;
      }
      service.stopService(new Intent(service, BackgroundPlayer.class));
      service.stopService(new Intent(service, PopupPlayer.class));
      service.stopService(new Intent(service, TranscodeService.class));
      service.stopService(new Intent(service, ProxyService.class));
      service.stopService(new Intent(service, LocalMediaService.class));
      service.stopService(new Intent(service, FFmpegTranscodeService.class));
      service.stopService(new Intent(service, CastCommunicationService.class));
      service.stopService(new Intent(service, SleepModeService.class));
      // The activity is opened only on Honeycomb or later, where FLAG_ACTIVITY_CLEAR_TASK exists.
      // NEW_TASK is needed to start an activity from a service.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        Intent intent = new Intent(service, SleepMode.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        service.startActivity(intent);
      }
    } else {
      // A Toast needs a Looper thread, so it is posted to the main looper rather than shown from
      // the timer thread.
      new Handler(Looper.getMainLooper()).post(new SleepToastTask(this));
    }
  }
}
