/*
 * Runs a foreground service that relays a remote stream through ProxyStreamServer on port 3490
 * while holding a partial wake lock and a high-performance Wi-Fi lock. onStartCommand reads the
 * media name, URL, headers and user agent from the intent, posts a non-dismissable notification
 * titled with the name, broadcasts showDialog, takes the locks, starts a fresh server and
 * registers stopReceiver for the stop action. onDestroy releases each of these, and the fields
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
import com.weldedex.app.functions.ProxyStreamServer;

public class ProxyService extends Service {
	/**
	 * Created with the service, so the same instance is registered in onStartCommand and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver stopReceiver = new ProxyStopReceiver(this);
	private PowerManager.WakeLock wakeLock = null;
	private WifiManager.WifiLock wifiLock = null;
	private ProxyStreamServer proxyServer;

	@Override 
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onDestroy can run after starts that only brought null intents, so every resource is
		// checked before it is released.
		if(proxyServer != null) {
			proxyServer.stop();
			proxyServer= null;	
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
			// notification title and to ProxyStreamServer.
			String mediaName = intent.getStringExtra("MediaName");
			String mediaUrl = intent.getStringExtra("MediaUrl");
			String headers = intent.getStringExtra("Headers");
			String ua = intent.getStringExtra("UserAgent");
			// Tapping the notification sends this implicit broadcast, which stopReceiver is
			// registered for below.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(getPackageName() + ".receiver.ProxyServiceStop"), PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"ProxyService");
			notificationBuilder.setTicker(getString(R.string.proxywebservice_Ticker));
			notificationBuilder.setContentTitle(mediaName);
			notificationBuilder .setContentText(getString(R.string.proxywebservice_ContentText));
			notificationBuilder .setSmallIcon(R.drawable.ic_stat_proxy);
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
					notificationManager.createNotificationChannel( new NotificationChannel("ProxyService", "Proxy Service", NotificationManager.IMPORTANCE_MIN));
				}
			}
			Notification notification =  notificationBuilder.build();
			// FLAG_NO_CLEAR keeps a clear-all action from removing the notification.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			// Id 6 differs from the 5, 7 and 8 used by the other services here, so their
			// notifications do not replace each other.
			startForeground(6, notification);
			Intent i = new Intent();
			i.setAction(getPackageName() + ".receiver.showDialog");
			sendBroadcast(i);
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if(powerManager != null) {
				// A second start keeps the lock it already has.
				if(wakeLock == null) {
					wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp:ProxyServiceWakeLock");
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
					wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "ProxyServiceWifiLock");
				}
				if(!wifiLock.isHeld()) {
					wifiLock.acquire();
					wifiLock.setReferenceCounted(true);
				}
			}

			// Port 3490 differs from the other servers' 3489 and 3491, so they can run at the same
			// time.
			// A second start replaces the running server, which frees its port first.
			if(proxyServer != null) {
				proxyServer.stop();
			}
			// The URL, headers and user agent from this start's intent are handed to the new
			// server, so each start can relay a different stream.
			proxyServer = new ProxyStreamServer(this,3490,mediaUrl,headers,ua);
			proxyServer.start();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(getPackageName() + ".receiver.ProxyServiceStop");
			registerReceiver(stopReceiver,intentFilter);
		}
		// START_NOT_STICKY: a process killed by the system is not restarted until another start
		// request arrives.
		return START_NOT_STICKY;
	}	


}
