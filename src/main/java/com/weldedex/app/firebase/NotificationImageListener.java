/*
 * Carries every argument of one notification across the asynchronous icon load started by
 * MessagingService.loadIconThenNotify. Both overridden callbacks end in buildAndShowNotification
 * with the stored values and differ only in the bitmap. Cancellation keeps the base class's empty
 * handler, so a cancelled load posts nothing.
 */
package com.weldedex.app.firebase;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class NotificationImageListener extends SimpleImageLoadingListener {

	/**
	 * The service is kept so its buildAndShowNotification can be called; that method fetches the
	 * notification manager from the service, while the separate context builds the intent and the
	 * builder.
	 */
	final MessagingService service;
	final Context context;
	final String notificationID, tickerText, contentTitle, contentText;
	final boolean noClear, soundEnabled, vibrationEnabled, openedReport, receivedReport;
	final String uri;

	NotificationImageListener(MessagingService service, Context context, String notificationID, String tickerText, String contentTitle, String contentText, boolean noClear, boolean soundEnabled, boolean vibrationEnabled, boolean openedReport, boolean receivedReport, String uri) {
		this.service = service;
		this.context = context;
		this.notificationID = notificationID;
		this.tickerText = tickerText;
		this.contentTitle = contentTitle;
		this.contentText = contentText;
		this.noClear = noClear;
		this.soundEnabled = soundEnabled;
		this.vibrationEnabled = vibrationEnabled;
		this.openedReport = openedReport;
		this.receivedReport = receivedReport;
		this.uri = uri;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// On success the loaded image becomes the notification's large icon.
		service.buildAndShowNotification(context, notificationID, tickerText, loadedImage, contentTitle, contentText, noClear, soundEnabled, vibrationEnabled, openedReport, receivedReport, uri);
	}

	/**
	 * The failure callback still posts the notification, passing null in its place, so
	 * the message is never lost.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		service.buildAndShowNotification(context, notificationID, tickerText, null, contentTitle, contentText, noClear, soundEnabled, vibrationEnabled, openedReport, receivedReport, uri);
	}
}
