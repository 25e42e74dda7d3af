package com.weldedex.app.activity;

import android.os.Handler;
import android.os.Message;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;
import com.weldedex.app.functions.MediaUtils;

/**
 * Loads the ads once the consent status is known. An unknown status first asks the user with
 * the consent form, and the ads load when it is closed.
 */
class ConsentUpdateListener implements ConsentInfoUpdateListener, Handler.Callback {
    final Main main;

    ConsentUpdateListener(Main main) {
        this.main = main;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        if (consentStatus == ConsentStatus.UNKNOWN) {
            MediaUtils.showConsentForm(main, main.consentInfo.getAdProviders(), main.consentInfo, this);
        } else {
            main.loadAds();
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
        main.loadAds();
    }

    @Override
    public boolean handleMessage(Message message) {
        main.loadAds();
        return false;
    }
}
