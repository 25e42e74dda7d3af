/*
 * Opens the ad consent form when the settings screen's personalize-ads box is tapped, passing that
 * screen's consent info and its ad providers, with ConsentStatusCallback receiving the outcome.
 */
package com.weldedex.app.activity;

import android.view.View;

import com.weldedex.app.functions.MediaUtils;

class ConsentButtonListener implements View.OnClickListener {
    final ConsentInfoListener owner;

    ConsentButtonListener(ConsentInfoListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MediaUtils.showConsentForm(owner.settings, owner.settings.consentInfo.getAdProviders(), owner.settings.consentInfo, new ConsentStatusCallback(this));
    }
}
