/*
 * Runs a foreground service that converts a remote stream through Transcoder on port 3491 while
 * holding a partial wake lock and a high-performance Wi-Fi lock. onStartCommand reads the media
 * name, URL, headers and user agent from the intent, posts a non-dismissable notification,
 * broadcasts showDialog, takes the locks and starts a fresh Transcoder that reports progress back
 * through ProgressResultReceiver. That receiver copies duration and position into static fields
 * other code can read, and onDestroy stops the transcoder, releases the locks and unregisters
 * stopReceiver.
 */
package com.weldedex.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.ResultReceiver;

import androidx.core.app.NotificationCompat;

import com.weldedex.app.R;
import com.weldedex.app.functions.Transcoder;

public class TranscodeService extends Service {

	/**
	 * Created with the service, so the same instance is registered in onStartCommand and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver stopReceiver = new TranscodeStopReceiver(this);
	private PowerManager.WakeLock wakeLock = null;
	private WifiManager.WifiLock wifiLock = null;
	private Transcoder transcoder;
	/**
	 * Static, so progress can be read without a reference to the service; duration stays -1 until
	 * the first result with code 100 arrives, and onDestroy resets neither field.
	 */
	public static double duration = -1d;
	/**
	 * Starts at 0.0, the default for a double field, and changes only through
	 * ProgressResultReceiver.
	 */
	public static double position;
	
	@Override 
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onDestroy can run after starts that only brought null intents, so every resource is
		// checked before it is released.
		if(transcoder != null) {
			transcoder.stop();
			transcoder= null;	
		}
		if((wifiLock != null) &&(wifiLock.isHeld())) {
			wifiLock.release();
		}
		if((wakeLock != null) &&(wakeLock.isHeld())) {
			wakeLock.release();
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered; the catch keeps onDestroy going to stopForeground, which also removes the
		// notification.
		try {
			unregisterReceiver(stopReceiver);
		} catch(Exception e) {
			e.printStackTrace();
		}
		stopForeground(true);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips all setup, leaving nothing for onDestroy to release.
		if(intent != null) {
			// getStringExtra returns null for a missing extra; these values go unchecked to the
			// notification title and to Transcoder.
			String mediaName = intent.getStringExtra("MediaName");
			String mediaUrl = intent.getStringExtra("MediaUrl");
			String headers = intent.getStringExtra("Headers");
			String ua = intent.getStringExtra("UserAgent");
			// Tapping the notification sends this implicit broadcast, which stopReceiver is
			// registered for below.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(getPackageName() + ".receiver.TranscodeServiceStop"), PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"TranscodeService");
			notificationBuilder.setTicker(getString(R.string.converterwebservice_Ticker));
			notificationBuilder.setContentTitle(mediaName);
			notificationBuilder .setContentText(getString(R.string.converterwebservice_ContentText));
			notificationBuilder .setSmallIcon(R.drawable.ic_stat_transcode);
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
					notificationManager.createNotificationChannel( new NotificationChannel("TranscodeService", "Transcode Service", NotificationManager.IMPORTANCE_MIN));
				}
			}
			Notification notification =  notificationBuilder.build();
			notification.flags |= Notification.FLAG_NO_CLEAR;
			// Id 7 differs from the 5, 6 and 8 used by the other services here, so their
			// notifications do not replace each other.
			startForeground(7, notification);
			Intent i = new Intent();
			i.setAction(getPackageName() + ".receiver.showDialog");
			sendBroadcast(i);
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if(powerManager != null) {
				// A second start keeps the lock it already has.
				if(wakeLock == null) {
					wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp:TranscodeServiceWakeLock");
				}
				if(!wakeLock.isHeld()) {
					// The 86,400,000 ms timeout releases the lock on its own if onDestroy never
					// runs.
					wakeLock.acquire(24*60*60*1000L /*24 hr*/);
				}
			}
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if(wifiManager != null) {
				if(wifiLock == null) {
					wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "TranscodeServiceWifiLock");
				}
				if(!wifiLock.isHeld()) {
					wifiLock.acquire();
					wifiLock.setReferenceCounted(true);
				}
			}
			// A second start replaces the running server, which frees its port first.
			if(transcoder != null) {
				transcoder.stop();
			}
			// new Handler() binds to the looper of the thread running onStartCommand, the main
			// thread, so onReceiveResult and its writes to the static fields run there.
			transcoder = new Transcoder(this,3491,mediaUrl,headers,ua,new ProgressResultReceiver(new Handler()));
			transcoder.start();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(getPackageName() + ".receiver.TranscodeServiceStop");
			registerReceiver(stopReceiver,intentFilter);
		}
		// START_NOT_STICKY: a process killed by the system is not restarted until another start
		// request arrives.
		return START_NOT_STICKY;
	}	
	/**
	 * Receives progress results from the Transcoder and publishes them in the service's static
	 * duration and position fields.
	 */
	private class ProgressResultReceiver extends ResultReceiver {
		ProgressResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Only code 100 updates the fields; any other code is ignored. Bundle.getDouble
			// returns 0.0 for a missing key, so a result without "duration" would set duration to
			// 0.
			if (resultCode == 100) {
				duration = resultData.getDouble("duration");
				position = resultData.getDouble("position");
			}
		}

	}
 
}
