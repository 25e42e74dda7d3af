/*
 * Launch screen that decides the first URL and hands off to Main. Until the license flag is
 * stored, it shows only the license dialog; acceptLicense stores the flag and restarts Splash so
 * the accepted path runs. On that path the URL starts as the home page or last site. When online,
 * an incoming link or the first web address in shared text replaces it; when offline, a bundled
 * asset page does. A StartRequestTask thread is then started. openBrowser broadcasts the URL
 * inside the app and opens Main with it.
 */
package com.weldedex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Splash extends Activity {

    /**
     * Fully set by onCreate before StartRequestTask starts.
     */
    private String currentUrl = "";
    long deviceNo;
    String updateUrl;
    boolean updateAvailable;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    String deviceHash;
    String updateMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = this.getSharedPreferences("DB", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        deviceNo = preferences.getLong("DeviceNo", 0);
        deviceHash = preferences.getString("DeviceHash", "");

        // The flag's key is the license_agreement_LastUpdate string, so a new value for that
        // string asks for the license again.
        boolean licenseAccepted = preferences.getBoolean(getString(R.string.license_agreement_LastUpdate), false);

        if (licenseAccepted) {
            AppUtils.registerDevice(this);
            currentUrl = preferences.getString("HomePage", this.getString(R.string.settings_HomePage));

            // OpenLastWebSite defaults to on, so the last site wins unless it is turned off in
            // settings.
            if (preferences.getBoolean("OpenLastWebSite", true)) {
                currentUrl = preferences.getString("LastWebSite", currentUrl);
            }

            if (AppUtils.isNetworkConnected(this)) {
                Intent intent = getIntent();

                if (intent.getData() != null) {
                    String urlScheme = intent.getData().getScheme();
                    String urlHost = intent.getData().getHost();
                    int urlPort = intent.getData().getPort();
                    String urlPath = intent.getData().getEncodedPath();
                    String urlQuery = intent.getData().getEncodedQuery();

                    if (urlScheme != null && !urlScheme.equals("")) {
                        currentUrl = urlScheme + "://";
                    }

                    if (urlHost != null && !urlHost.equals("")) {
                        currentUrl += urlHost;
                    }

                    // getPort returns -1 when the link has no port, so none is appended.
                    if (urlPort > 0) {
                        currentUrl += ":" + urlPort;
                    }

                    if (urlPath != null && !urlPath.equals("")) {
                        currentUrl += urlPath;
                    }

                    if (urlQuery != null && !urlQuery.equals("")) {
                        currentUrl += "?" + urlQuery;
                    }
                } else {
                    String intentText = intent.getStringExtra(Intent.EXTRA_TEXT);

                    if (intentText != null && !intentText.equals("")) {
                        Pattern urlPattern = Pattern.compile("https?://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_+.~#?&/=]*)");
                        Matcher urlMatcher = urlPattern.matcher(intentText);

                        if (urlMatcher.find()) {
                            currentUrl = urlMatcher.group(0);
                        }
                    }
                }
            } else {
                // Offline, any incoming link is ignored, and the bundled page for the app_lang
                // language opens.
                currentUrl = "file:///android_asset/index_" + this.getString(R.string.app_lang) + ".html";
            }

            // The start work runs off the main thread.
            Thread startThread = new Thread(new StartRequestTask(this));
            startThread.start();
        } else {
            showLicenseDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showLicenseDialog() {
        DialogInterface.OnClickListener continueListener = new SplashRetryClickListener(this);
        DialogInterface.OnClickListener exitListener = new SplashFinishClickListener(this);

        AlertDialog.Builder licenseDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must pick Continue or Exit.
        licenseDialogBuilder.setCancelable(false);
        licenseDialogBuilder.setTitle(this.getString(R.string.license_agreement_Title));
        licenseDialogBuilder.setView(R.layout.dialog_license_agreement);
        licenseDialogBuilder.setPositiveButton(this.getString(R.string.license_agreement_Continue), continueListener);
        licenseDialogBuilder.setNegativeButton(this.getString(R.string.license_agreement_Exit), exitListener);

        AlertDialog licenseDialog = licenseDialogBuilder.create();
        licenseDialog.show();

        // The custom layout's views exist only after show, so the message view is looked up
        // afterwards.
        TextView messageTextView = licenseDialog.findViewById(R.id.message);

        if (messageTextView != null) {
            messageTextView.setText(this.getString(R.string.license_agreement_Message));
            // Both links point at pages under the app_website string.
            addLink(messageTextView, this.getString(R.string.license_agreement_PrivacyPolicy), this.getString(R.string.app_website) + "/privacy_policy.html");
            addLink(messageTextView, this.getString(R.string.license_agreement_TermsOfUse), this.getString(R.string.app_website) + "/terms_and_conditions.html");
        }
    }

    final void openBrowser() {
        // Does nothing once the activity is finishing, so Main is not started from a closed
        // splash.
        if (!Splash.this.isFinishing()) {
            Intent webBrowserGoIntent = new Intent();
            webBrowserGoIntent.setAction(getPackageName() + ".receiver.WebBrowserGo");
            webBrowserGoIntent.putExtra("WebUrl", currentUrl);
            // setPackage limits the broadcast to receivers in this app.
            webBrowserGoIntent.setPackage(getPackageName());
            sendBroadcast(webBrowserGoIntent);

            Intent mainIntent = new Intent(this, Main.class);
            mainIntent.putExtra("WebUrl", currentUrl);
            startActivity(mainIntent);
            // Finishing removes the splash, so Back from Main does not return to it.
            finish();
        }
    }

    final void acceptLicense() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getString(R.string.license_agreement_LastUpdate), true);
        editor.apply();

        // Starting a fresh Splash reruns onCreate, which now takes the accepted path.
        Intent splashIntent = new Intent(this, Splash.class);
        startActivity(splashIntent);
        finish();
    }

    private void addLink(TextView view, String matchText, String url) {
        ConstantUrlTransformFilter linkifyTransformFilter = new ConstantUrlTransformFilter(this, url);
        // matchText is compiled as a regular expression, so any pattern characters in it act as
        // syntax.
        Pattern pattern = Pattern.compile(matchText);

        // Each match becomes a link whose target comes from the transform filter built with url;
        // the null scheme adds no prefix.
        Linkify.addLinks(view, pattern, null, null, linkifyTransformFilter);
    }
}
