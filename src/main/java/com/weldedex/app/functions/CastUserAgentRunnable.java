/*
 * Runs on its own thread after a user agent sync launch. It fetches text from the configured user
 * agent server for this app's user id and stores it in preferences under "CastUserAgent-" plus the
 * MD5 hex of the connected device's friendly name. It then posts a completion toast to the UI
 * thread.
 */
package com.weldedex.app.functions;

import android.content.SharedPreferences;

import com.weldedex.app.R;
import com.weldedex.app.service.CastCommunicationService;

class CastUserAgentRunnable implements Runnable {
    final MediaLaunchListener launchListener;

    CastUserAgentRunnable(MediaLaunchListener mediaLaunchListener) {
        this.launchListener = mediaLaunchListener;
    }

    @Override
    public void run() {
        try {
            // With no device, or a device without a friendly name, "Unknown" is hashed, so all
            // such devices share one key.
            String friendlyName = "Unknown";
            if (!(CastCommunicationService.connectedDevice == null || CastCommunicationService.connectedDevice.getFriendlyName() == null)) {
                friendlyName = CastCommunicationService.connectedDevice.getFriendlyName();
            }
            String fetchText = new HttpHelper().fetchText(this.launchListener.activity.getString(R.string.app_useragent_server) + "return.php?id=" + AppUtils.getOrCreateUserId(this.launchListener.activity), null, null, null);
            if (!fetchText.equals("error")) {
                SharedPreferences.Editor edit = this.launchListener.preferences.edit();
                edit.putString("CastUserAgent-" + AppUtils.md5Hex(friendlyName), fetchText);
                edit.apply();
            }
            // The toast is posted even when the fetch returned "error"; only an exception skips
            // it.
            this.launchListener.activity.runOnUiThread(new ShowSyncCompleteToastRunnable(this));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
