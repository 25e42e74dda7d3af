/*
 * Handles the reject button of the consent dialog that MediaUtils.showConsentForm builds: it
 * closes the dialog, records non-personalized consent, then notifies the caller's callback.
 */
package com.weldedex.app.functions;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

final class ConsentDeclineListener implements View.OnClickListener {
    final AlertDialog dialog;
    final ConsentInformation consentInformation;
    final Handler.Callback callback;

    ConsentDeclineListener(AlertDialog dialog, ConsentInformation consentInformation, Handler.Callback callback) {
        this.dialog = dialog;
        this.consentInformation = consentInformation;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The status is stored before the callback runs, so a MediaUtils.buildAdRequest call made
        // from that callback already sees NON_PERSONALIZED.
        this.consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        this.callback.handleMessage(new Message());
    }
}
