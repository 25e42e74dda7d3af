/*
 * Runnable that posts this device's number, hash, locale, clock, timezone, push token and user id
 * to the server's register.php. If the reply is the text "error", it sends the same request once
 * more.
 */
package com.weldedex.app.functions;

import android.content.Context;

import com.weldedex.app.R;

import java.util.HashMap;
import java.util.Locale;

final class DeviceRegistrationTask implements Runnable {
    final long deviceNo;

    final String deviceHash;


    final Context context;

    DeviceRegistrationTask(long deviceNo, String deviceHash, Context context) {
        this.deviceNo = deviceNo;
        this.deviceHash = deviceHash;
        this.context = context;
    }

    public void run() {
        try {
            HashMap hashMap = new HashMap<>();

            hashMap.put("DeviceNo", String.valueOf(this.deviceNo));
            hashMap.put("DeviceHash", this.deviceHash);
            hashMap.put("Locale", Locale.getDefault().toString());
            // Seconds since the epoch, from milliseconds divided by 1000 with the remainder
            // dropped, so 5123 ms gives 5.
            hashMap.put("Time", String.valueOf(System.currentTimeMillis()/1000));
            hashMap.put("TimeZone", AppUtils.getTimezoneOffset());
            hashMap.put("Token", AppUtils.getFirebaseToken(this.context));
            hashMap.put("UserID", AppUtils.getOrCreateUserId(this.context));

            String fetchText = new HttpHelper().fetchText(this.context.getString(R.string.app_server_ssl) + this.context.getString(R.string.app_version) + "/register.php", hashMap, null, null);
            // There is only one retry, with the same map, and its reply is ignored. Any exception,
            // including a null reply reaching equals, ends in the catch.
            if (fetchText.equals("error")) {
				new HttpHelper().fetchText(this.context.getString(R.string.app_server_ssl) + this.context.getString(R.string.app_version) + "/register.php", hashMap, null, null);
			} 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
