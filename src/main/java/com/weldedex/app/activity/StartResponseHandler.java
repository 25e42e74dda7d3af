/*
 * Handles the start.php reply on the UI thread. An empty or "error" reply goes straight to
 * openBrowser. A JSON reply updates Splash's update fields and device identity and writes the
 * device identity and ad settings to preferences. It then either shows an update dialog or calls
 * openBrowser. A missing key or a wrong type also falls back to openBrowser, and Splash fields set
 * before that key keep their new values.
 */
package com.weldedex.app.activity;

import com.weldedex.app.R;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

class StartResponseHandler implements Runnable {
    final StartRequestTask task;
    final String response;

    StartResponseHandler(StartRequestTask task, String response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        // equals is called on the response, so it must not be null.
        if (this.response.equals("") || this.response.equals("error")) {
            this.task.splash.openBrowser();
        } else {
            try {
                JSONObject json = new JSONObject(this.response);
                this.task.splash.updateAvailable = json.getBoolean("updateStatus");
                this.task.splash.updateUrl = json.getString("updateServer");
                this.task.splash.updateMessage = json.getString("updateMessage");
                this.task.splash.deviceNo = json.getLong("DeviceNo");
                this.task.splash.deviceHash = json.getString("DeviceHash");
                // The device number and hash from the reply replace the values the request sent,
                // both on Splash and in preferences.
                this.task.splash.preferencesEditor.putLong("DeviceNo", this.task.splash.deviceNo);
                this.task.splash.preferencesEditor.putString("DeviceHash", this.task.splash.deviceHash);
                // Ads stay disabled once the user has removed them
                if (this.task.splash.preferences.getBoolean("isRemoveAds", false)) {
                    // With ads removed, the counter and every on/off flag are forced to zero or
                    // false, but the publisher and unit ids are still copied from the reply.
                    this.task.splash.preferencesEditor.putInt("AdsCount", 0);
                    this.task.splash.preferencesEditor.putString("AdMobPublisherId", json.getString("AdMobPublisherId"));
                    this.task.splash.preferencesEditor.putBoolean("AdMobBannerAds", false);
                    this.task.splash.preferencesEditor.putString("AdMobBannerAdUnitId", json.getString("AdMobBannerAdUnitId"));
                    this.task.splash.preferencesEditor.putBoolean("AdMobInterstitialAds", false);
                    this.task.splash.preferencesEditor.putBoolean("AdMobInterstitialAggressiveMod", false);
                    this.task.splash.preferencesEditor.putString("AdMobInterstitialAdUnitId", json.getString("AdMobInterstitialAdUnitId"));
                } else {
                    this.task.splash.preferencesEditor.putInt("AdsCount", json.getInt("AdsCount"));
                    this.task.splash.preferencesEditor.putString("AdMobPublisherId", json.getString("AdMobPublisherId"));
                    this.task.splash.preferencesEditor.putBoolean("AdMobBannerAds", json.getBoolean("AdMobBannerAds"));
                    this.task.splash.preferencesEditor.putString("AdMobBannerAdUnitId", json.getString("AdMobBannerAdUnitId"));
                    this.task.splash.preferencesEditor.putBoolean("AdMobInterstitialAds", json.getBoolean("AdMobInterstitialAds"));
                    this.task.splash.preferencesEditor.putBoolean("AdMobInterstitialAggressiveMod", json.getBoolean("AdMobInterstitialAggressiveMod"));
                    this.task.splash.preferencesEditor.putString("AdMobInterstitialAdUnitId", json.getString("AdMobInterstitialAdUnitId"));
                }
                // apply runs before the finishing check, so the settings are saved even when the
                // splash is closing.
                this.task.splash.preferencesEditor.apply();
                // Once the activity is finishing, no dialog is shown and openBrowser is not
                // called.
                if (this.task.splash.isFinishing()) {
                    return;
                }
                if (this.task.splash.updateAvailable) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.task.splash);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(this.task.splash.updateMessage);
                    // Cancelable means the back key closes the dialog through the cancel listener
                    // rather than through either button.
                    builder.setCancelable(true);
                    builder.setPositiveButton(this.task.splash.getString(R.string.main_Update), new ExternalOpenDialogListener(this));
                    builder.setNegativeButton(this.task.splash.getString(R.string.main_NotNow), new FinishDialogListener(this));
                    builder.setOnCancelListener(new FinishOnCancelListener(this));
                    builder.show();
                    // This return keeps openBrowser from being called while the update dialog is
                    // showing.
                    return;
                }
                this.task.splash.openBrowser();
            } catch (Exception e) {
                // Any parse failure falls back to openBrowser, as a failed request does.
                this.task.splash.openBrowser();
            }
        }
    }
}
