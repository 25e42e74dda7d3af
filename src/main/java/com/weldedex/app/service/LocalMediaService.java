/*
 * Runs a foreground service that serves local media through MediaHttpServer on port 3489 while
 * holding a partial wake lock and a high-performance Wi-Fi lock. onStartCommand stops
 * FFmpegTranscodeService, posts a non-dismissable notification whose tap sends the stop broadcast,
 * announces itself with a showDialog broadcast, takes the locks, starts a fresh server and
 * registers stopReceiver for that stop action. onDestroy undoes each of these, and the fields
 * carry the server and locks between the two callbacks.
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
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.weldedex.app.R;
import com.weldedex.app.functions.MediaHttpServer;

public class LocalMediaService extends Service {

	/**
	 * Created with the service, so the same instance is registered in onStartCommand and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver stopReceiver = new LocalMediaStopReceiver(this);
	private PowerManager.WakeLock wakeLock = null;
	private WifiManager.WifiLock wifiLock = null;
	private MediaHttpServer mediaServer;

	@Override 
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onDestroy can run after starts that only brought null intents, so every resource is
		// checked before it is released.
		if(mediaServer != null) {
			mediaServer.stop();
			mediaServer= null;	
		}
		if((wifiLock != null) &&(wifiLock.isHeld())) {
			wifiLock.release();
		}
		if((wakeLock != null) &&(wakeLock.isHeld())) {
			wakeLock.release();
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, which happens when no start carried a non-null intent; the catch keeps
		// onDestroy going to stopForeground.
		try {
			unregisterReceiver(stopReceiver);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Passing true also removes the notification.
		stopForeground(true);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips all setup, leaving nothing for onDestroy to release.
		if(intent != null) {
			// Any running FFmpegTranscodeService is stopped before this server takes over.
			stopService(new Intent(this, FFmpegTranscodeService.class));
			// Tapping the notification sends this implicit broadcast, which stopReceiver is
			// registered for below.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(getPackageName() + ".receiver.LocalMediaServiceStop"), PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"LocalMediaService");
			notificationBuilder.setTicker(getString(R.string.webservice_Ticker));
			notificationBuilder.setContentTitle(getString(R.string.app_name));
			notificationBuilder .setContentText(getString(R.string.webservice_ContentText));
			notificationBuilder .setSmallIcon(R.drawable.ic_stat_localmedia);
			notificationBuilder .setAutoCancel(true);
			notificationBuilder .setContentIntent(pendingIntent);
			notificationBuilder .setShowWhen(true);
			notificationBuilder.setWhen(System.currentTimeMillis());
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
			}
			// From API 26 a notification needs an existing channel, so the channel is created
			// before startForeground; creating it again on a later start reuses the same id.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if(notificationManager != null) {
					notificationManager.createNotificationChannel( new NotificationChannel("LocalMediaService", "Local Media Service", NotificationManager.IMPORTANCE_MIN));
				}
			}
			Notification notification =  notificationBuilder.build();
			// FLAG_NO_CLEAR keeps a clear-all action from removing the notification.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			// Id 5 differs from the 6, 7 and 8 used by the proxy, transcode and sleep services, so
			// their notifications do not replace each other.
			startForeground(5, notification);
			Intent i = new Intent();
			i.setAction(getPackageName() + ".receiver.showDialog");
			sendBroadcast(i);
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if(powerManager != null) {
				// A second start keeps the lock it already has.
				if(wakeLock == null) {
					wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp:LocalMediaServiceWakeLock");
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
					wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "LocalMediaServiceWifiLock");
				}
				if(!wifiLock.isHeld()) {
					wifiLock.acquire();
					wifiLock.setReferenceCounted(true);
				}
			}

			// A second start replaces the running server, which frees its port first.
			if(mediaServer != null) {
				mediaServer.stop();
			}
			// The server gets this service, port 3489 and "/" as its arguments.
			mediaServer = new MediaHttpServer(this,3489,"/");
			mediaServer.start();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(getPackageName() + ".receiver.LocalMediaServiceStop");
			registerReceiver(stopReceiver,intentFilter);
		}
		// START_NOT_STICKY: a process killed by the system is not restarted until another start
		// request arrives.
		return START_NOT_STICKY;
	}	
}
