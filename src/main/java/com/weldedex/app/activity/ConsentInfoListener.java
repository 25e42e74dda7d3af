package com.weldedex.app.activity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

/**
 * Shows the stored consent on the PersonalizeAds box; tapping the box then opens the consent form.
 */
class ConsentInfoListener implements ConsentInfoUpdateListener {
    final Settings settings;

    ConsentInfoListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        settings.personalizeAdsBox.setChecked(consentStatus == ConsentStatus.PERSONALIZED);
        settings.personalizeAdsBox.setOnClickListener(new ConsentButtonListener(this));
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
    }
}
