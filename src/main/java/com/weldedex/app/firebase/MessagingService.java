/*
 * Turns Firebase Cloud Messaging events into system notifications. A new token is saved in the
 * "DB" preferences and, once the boolean preference keyed by the license string is true,
 * registered with the server on a background thread. Each payload of an incoming message, data or
 * notification, goes through loadIconThenNotify. That method builds the notification at once or
 * first loads an icon whose listener calls back into buildAndShowNotification, which posts it and
 * may start a received report thread.
 */
package com.weldedex.app.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.weldedex.app.R;
import com.weldedex.app.activity.Splash;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

	/**
	 * Both fields are copied from preferences in onNewToken just before the registration thread
	 * that reads them starts; DeviceNo defaults to 0 and DeviceHash to empty.
	 */
	long deviceNo;
	String deviceHash;

	@Override
	public void onNewToken(String token) {
		SharedPreferences prefs = getSharedPreferences("DB", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("firebaseToken", token);
		editor.apply();

		deviceNo = prefs.getLong("DeviceNo", 0);
		deviceHash = prefs.getString("DeviceHash", "");

		// Without this flag the token is only stored and no registration request is sent.
		if (prefs.getBoolean(getString(R.string.license_agreement_LastUpdate), false)) {
			new Thread(new DeviceRegistrationTask(this)).start();
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		try {
			if (remoteMessage.getData().size() > 0) {
				Map<String, String> data = remoteMessage.getData();

				// Show only if the installed state of the given package matches "packageExists"
				boolean packageCondition = true;
				String requiredPackage = data.get("package");
				// For example, with a package name set and packageExists "false", the notification
				// shows only while that package is not installed; a missing packageExists also
				// parses as false.
				if (!(requiredPackage == null || requiredPackage.equals(""))) {
					boolean packageExist = false;
					PackageManager pm = this.getPackageManager();
					try {
						// getPackageInfo throws when the package is not installed, which leaves
						// packageExist false.
						pm.getPackageInfo(requiredPackage, PackageManager.GET_META_DATA);
						packageExist = true;
					} catch (Exception ignored) {
					}
					boolean condition = Boolean.parseBoolean(data.get("packageExists"));
					if (condition != packageExist)
						packageCondition = false;
				}

				if (packageCondition) {
					String notificationID = data.get("setNotificationID");
					String tickerText = data.get("setTicker");
					String iconUrl = data.get("setContentIcon");
					String contentTitle = data.get("setContentTitle");
					String contentText = data.get("setContentText");
					// parseBoolean is true only for "true", ignoring case, so absent or other
					// values give false.
					boolean noClear = Boolean.parseBoolean(data.get("NoClearEnabled"));
					boolean soundEnabled = Boolean.parseBoolean(data.get("SoundEnabled"));
					boolean vibrationEnabled = Boolean.parseBoolean(data.get("VibrationEnabled"));
					boolean openedReport = Boolean.parseBoolean(data.get("openedReport"));
					boolean receivedReport = Boolean.parseBoolean(data.get("receivedReport"));
					String uri = data.get("setUri");

					loadIconThenNotify(this, notificationID, tickerText, iconUrl, contentTitle, contentText, noClear, soundEnabled, vibrationEnabled, openedReport, receivedReport, uri);
				}
			}

			// The notification payload is also shown, using its title as both ticker and title,
			// with no icon, sound and vibration on, no reports and the app-start target. Both
			// payloads post under id 10, so the one posted last stays visible.
			if (remoteMessage.getNotification() != null) {
				loadIconThenNotify(this, "", remoteMessage.getNotification().getTitle(), "", remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), false, true, true, false, false, "startApp");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadIconThenNotify(Context context, String notificationID, String tickerText, String iconUrl, String contentTitle, String contentText, boolean noClear, boolean soundEnabled, boolean vibrationEnabled, boolean openedReport, boolean receivedReport, String uri) {
		// Without an icon URL the notification is built right away; otherwise the image listener
		// posts it once the load ends, with or without the bitmap.
		if ((iconUrl == null) || iconUrl.equals("")) {
			buildAndShowNotification(context, notificationID, tickerText, null, contentTitle, contentText, noClear, soundEnabled, vibrationEnabled, openedReport, receivedReport, uri);
		} else {
			// The shared image loader is configured with minimum thread priority and
			// last-in-first-out task order, then asked to load the icon.
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
			config.threadPriority(Thread.MIN_PRIORITY);
			config.tasksProcessingOrder(QueueProcessingType.LIFO);
			ImageLoaderConfiguration configuration = config.build();
			ImageLoader.getInstance().init(configuration);
			ImageLoader.getInstance().loadImage(iconUrl, new NotificationImageListener(this, context, notificationID, tickerText, contentTitle, contentText, noClear, soundEnabled, vibrationEnabled, openedReport, receivedReport, uri));
		}
	}

	void buildAndShowNotification(Context context, String notificationID, String tickerText, Bitmap bitmap, String contentTitle, String contentText, boolean noClear, boolean soundEnabled, boolean vibrationEnabled, boolean openedReport, boolean receivedReport, String uri) {
		// Vibration timings in milliseconds: wait 500, vibrate 500, pause 500, vibrate 500.
		long[] pattern = new long[]{500, 500, 500, 500};

		Intent notificationIntent;
		// "startApp", or no value at all, opens Splash. Any other value is parsed as a URI for
		// ACTION_VIEW.
		if (uri == null || uri.equals("startApp")) {
			notificationIntent = new Intent(context, Splash.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			notificationIntent = new Intent(Intent.ACTION_VIEW);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setData(Uri.parse(uri));
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(contentText);
		style.setBigContentTitle(contentTitle);

		// This channel id matches the channel created below on Android 8.0 and later.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "MessagingService");
		mBuilder.setStyle(style);
		mBuilder.setTicker(tickerText);
		mBuilder.setContentTitle(contentTitle);
		mBuilder.setContentText(contentText);
		mBuilder.setSmallIcon(R.drawable.ic_stat_notification);
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setShowWhen(true);
		mBuilder.setWhen(System.currentTimeMillis());
		// Public visibility shows the full content on the lock screen; the constant exists from
		// API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
		}
		if (bitmap != null) {
			mBuilder.setLargeIcon(bitmap);
		}
		if (vibrationEnabled) {
			mBuilder.setVibrate(pattern);
		}

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			final String channelId = "MessagingService";
			final String channelName = "Messaging Service";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
				notificationManager.createNotificationChannel(channel);
			}

			// The no-clear flag and default sound are added to the built Notification, on top of
			// what the builder set.
			Notification mNotification = mBuilder.build();
			if (noClear) {
				mNotification.flags |= Notification.FLAG_NO_CLEAR;
			}
			if (soundEnabled) {
				mNotification.defaults |= Notification.DEFAULT_SOUND;
			}
			// With the fixed id 10, each new notification from this service replaces the previous
			// one instead of stacking.
			notificationManager.notify(10, mNotification);

			// The report thread starts only for a non-empty notification id with openedReport or
			// receivedReport set, and it reports "received" in either case.
			if (notificationID != null) {
				if (!notificationID.equals("")) {
					if (openedReport || receivedReport) {
						new Thread(new ReceivedReportTask(this, notificationID, context)).start();
					}
				}
			}
		}
	}
}
