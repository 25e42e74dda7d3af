/*
 * Timer task that lowers SleepModeService.sleepMinutes by one per run. At zero or below, it
 * cancels and clears sleepTimer, then calls startCountdown.
 */
package com.weldedex.app.service;

import java.util.TimerTask;

class SleepCountdownTask extends TimerTask {

  SleepModeService service;

  SleepCountdownTask(SleepModeService service) {
    this.service = service;
  }

  @Override
  public void run() {
    service.sleepMinutes--;
    // Uyku moduna gec
    if (service.sleepMinutes <= 0) {
      if (service.sleepTimer != null) {
        service.sleepTimer.cancel();
        service.sleepTimer = null;
      }
      service.startCountdown();
    }
  }
}
