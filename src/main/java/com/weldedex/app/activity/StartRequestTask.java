/*
 * Sends the start request from the splash screen. The device number, device hash, Firebase token
 * and user id go as parameters to start.php, under the server and version string resources. It
 * runs as a Runnable and then posts StartResponseHandler with the raw response text to the UI
 * thread.
 */
package com.weldedex.app.activity;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.HttpHelper;

import java.util.HashMap;

class StartRequestTask implements Runnable {
    final Splash splash;

    StartRequestTask(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("DeviceNo", String.valueOf(this.splash.deviceNo));
        params.put("DeviceHash", this.splash.deviceHash);
        params.put("Token", AppUtils.getFirebaseToken(this.splash));
        params.put("UserID", AppUtils.getOrCreateUserId(this.splash));
        // The response is passed on unchanged, and the handler treats an empty string or "error"
        // as failure.
        String response = new HttpHelper().fetchText(this.splash.getString(R.string.app_server) + this.splash.getString(R.string.app_version) + "/start.php", params, null, null);
        this.splash.runOnUiThread(new StartResponseHandler(this, response));
    }
}
