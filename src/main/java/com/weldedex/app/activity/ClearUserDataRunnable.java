/*
 * Asks the app server to delete this device's data, then wipes the local preferences and restarts
 * the app at SleepMode. The request sends device number, device hash, Firebase token and user id
 * as headers. Local state changes only when the server answers exactly "ok" and the preference
 * wipe commits.
 */
package com.weldedex.app.activity;

import android.content.Intent;

import com.google.ads.consent.ConsentStatus;
import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.HttpHelper;

import java.util.HashMap;

/**
 * Runs on its own thread, started by ClearUserDataConfirmListener, because it makes a network request.
 */
class ClearUserDataRunnable implements Runnable {

    final ClearUserDataConfirmListener holder;

    ClearUserDataRunnable(final ClearUserDataConfirmListener parent) {
        holder = parent;
    }

    @Override
    public void run() {
        final HttpHelper httpHelper = new HttpHelper();
        final HashMap headers = new HashMap();

        headers.put("DeviceNo", String.valueOf(holder.holder.settings.deviceNo));
        headers.put("DeviceHash", holder.holder.settings.deviceHash);
        headers.put("Token", AppUtils.getFirebaseToken(holder.holder.settings));
        headers.put("UserID", AppUtils.getOrCreateUserId(holder.holder.settings));

        // The URL is the SSL server base string, then the version string, then "/cleardata.php".
        String response = httpHelper.fetchText(holder.holder.settings.getString(R.string.app_server_ssl) + holder.holder.settings.getString(R.string.app_version) + "/cleardata.php", headers, null, null);

        if (response.equals("ok")) {
            // commit() writes synchronously and reports success, so the restart below is skipped
            // if the wipe failed.
            final boolean result = holder.holder.settings.prefsEditor.clear().commit();

            if (result) {
                // Consent status goes back to UNKNOWN along with the wiped preferences.
                if (holder.holder.settings.consentInfo != null) holder.holder.settings.consentInfo.setConsentStatus(ConsentStatus.UNKNOWN);

                final Intent intent = new Intent(holder.holder.settings, SleepMode.class);

                // NEW_TASK together with CLEAR_TASK discards the existing task, Settings included,
                // so SleepMode becomes the only screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                holder.holder.settings.startActivity(intent);
            }
        }
    }
}
