/*
 * Background task that posts registration data to the server's register.php endpoint. It sends the
 * device number and hash that MessagingService read from preferences, the default locale, the time
 * in Unix seconds, the timezone offset, the Firebase token and a user id. The response is
 * discarded, and any exception is printed so the thread ends quietly.
 */
package com.weldedex.app.firebase;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.HttpHelper;

import java.util.HashMap;
import java.util.Locale;

class DeviceRegistrationTask implements Runnable {

	final MessagingService service;

	DeviceRegistrationTask(MessagingService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("DeviceNo", String.valueOf(service.deviceNo));
			params.put("DeviceHash", service.deviceHash);
			params.put("Locale", Locale.getDefault().toString());
			params.put("Time", String.valueOf(System.currentTimeMillis()/1000));
			params.put("TimeZone", AppUtils.getTimezoneOffset());
			params.put("Token", AppUtils.getFirebaseToken(service));
			params.put("UserID", AppUtils.getOrCreateUserId(service));

			new HttpHelper().fetchText(service.getString(R.string.app_server_ssl) + service.getString(R.string.app_version) + "/register.php", params, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
