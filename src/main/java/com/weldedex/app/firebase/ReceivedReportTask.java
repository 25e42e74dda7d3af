/*
 * Background task that reports a notification's delivery to the server's feedback.php endpoint. It
 * sends the action "received", the notification id, the locale, the time in Unix seconds, the
 * timezone offset, the Firebase token and the user id. The token and user id are looked up through
 * the given context, while the server URL comes from the service's string resources. Errors are
 * printed and the response is discarded.
 */
package com.weldedex.app.firebase;

import android.content.Context;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.HttpHelper;

import java.util.HashMap;
import java.util.Locale;

class ReceivedReportTask implements Runnable {

	final MessagingService service;
	final String notificationID;
	final Context context;

	ReceivedReportTask(MessagingService service, String notificationID, Context context) {
		this.service = service;
		this.notificationID = notificationID;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("Action", "received");
			params.put("NotificationID", notificationID);
			params.put("Locale", Locale.getDefault().toString());
			params.put("Time", String.valueOf(System.currentTimeMillis()/1000));
			params.put("TimeZone", AppUtils.getTimezoneOffset());
			params.put("Token", AppUtils.getFirebaseToken(context));
			params.put("UserID", AppUtils.getOrCreateUserId(context));

			new HttpHelper().fetchText(service.getString(R.string.app_server_ssl) + service.getString(R.string.app_version) + "/feedback.php", params, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
