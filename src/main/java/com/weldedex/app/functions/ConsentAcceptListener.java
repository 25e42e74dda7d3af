/*
 * Accept button handler for the consent dialog: it closes the dialog, sets consent to
 * personalized, and then calls the given callback with an empty Message.
 */
package com.weldedex.app.functions;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

final class ConsentAcceptListener implements View.OnClickListener {
    final androidx.appcompat.app.AlertDialog dialog;
    final ConsentInformation consentInformation;
    final Handler.Callback callback;

    ConsentAcceptListener(androidx.appcompat.app.AlertDialog dialog, ConsentInformation consentInformation, Handler.Callback callback) {
        this.dialog = dialog;
        this.consentInformation = consentInformation;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // Consent is stored before the callback runs, so the callback already sees the new status.
        this.consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        this.callback.handleMessage(new Message());
    }
}
