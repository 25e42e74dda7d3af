/*
 * Foreground service behind a sleep timer. Each start reads a minute count from the Time extra,
 * posts a non-dismissable notification, restarts a one-minute SleepCountdownTask and registers
 * stopReceiver for the stop action. startCountdown sets countdown to 60 and starts a second timer
 * that runs SleepCheckTask every ten seconds. Both tasks are given the service itself, which is
 * how they reach these fields. onDestroy cancels both timers, unregisters the receiver and drops
 * the notification.
 */
package com.weldedex.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.weldedex.app.R;

import java.util.Timer;

public class SleepModeService extends Service {

	BroadcastReceiver stopReceiver = new SleepStopReceiver(this);
	/**
	 * Read from the Time extra on each start; 0 when the extra is missing.
	 */
	int sleepMinutes;
	int countdown;
	Timer sleepTimer;
	Timer countdownTimer;
	
	@Override 
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() { 
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Timer.cancel stops further runs of its task, though a run already in progress finishes.
		if(sleepTimer != null) {
			sleepTimer.cancel();
			sleepTimer = null;
		}
		
		if(countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, as after starts with only null intents; the catch keeps onDestroy going to
		// stopForeground, which also removes the notification.
		try {
			unregisterReceiver(stopReceiver);
		} catch(Exception e) {
			e.printStackTrace();
		}
		stopForeground(true);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips all setup, so sleepMinutes and the timers keep their earlier values.
		if(intent != null) {
			sleepMinutes = intent.getIntExtra("Time",0);
			// Tapping the notification sends this implicit broadcast, which stopReceiver is
			// registered for below.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(getPackageName() + ".receiver.SleepModeServiceStop"), PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"SleepModeService");
			notificationBuilder.setTicker(getString(R.string.sleepmode_Ticker));
			notificationBuilder.setContentTitle(getString(R.string.app_name));
			notificationBuilder .setContentText(getString(R.string.sleepmode_ContentText));
			notificationBuilder .setSmallIcon(R.drawable.ic_stat_sleepmode);
			notificationBuilder .setAutoCancel(true);
			notificationBuilder .setContentIntent(pendingIntent);
			notificationBuilder .setShowWhen(true);
			notificationBuilder.setWhen(System.currentTimeMillis());
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
			}
			// From API 26 a notification needs an existing channel, so the channel is created
			// before startForeground.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if(notificationManager != null) {
					notificationManager.createNotificationChannel( new NotificationChannel("SleepModeService", "Sleep Mode Service", NotificationManager.IMPORTANCE_MIN));
				}
			}
			Notification notification =  notificationBuilder.build();
			notification.flags |= Notification.FLAG_NO_CLEAR;
			// Id 8 differs from the 5, 6 and 7 used by the other services here.
			startForeground(8, notification);
			// Setting the timer again replaces the countdown that is already running.
			if(sleepTimer != null) {
				sleepTimer.cancel();
			}
			sleepTimer = new Timer();
			// A delay of 0 runs the first tick at once, then one every 60,000 ms, that is once a
			// minute.
			sleepTimer.scheduleAtFixedRate(new SleepCountdownTask(this), 0, 60000);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(getPackageName() + ".receiver.SleepModeServiceStop");
			registerReceiver(stopReceiver,intentFilter);
		}
		// START_NOT_STICKY: a process killed by the system is not restarted until another start
		// request arrives.
		return START_NOT_STICKY;
	}	
	
	@SuppressLint("ObsoleteSdkInt")
	final void startCountdown() {
		// countdown is reset to 60 before the timer starts, so the first SleepCheckTask run sees
		// the full value.
		countdown = 60;	
		countdownTimer = new Timer();
		// The first run comes after 10,000 ms and later runs follow every 10,000 ms, until the
		// timer is cancelled.
		countdownTimer.scheduleAtFixedRate(new SleepCheckTask(this), 10000, 10000);
	}
}
