/*
 * Handler callback that syncs the personalized-ads checkbox in Settings with the consent status.
 * PERSONALIZED checks it, NON_PERSONALIZED unchecks it, and any other status leaves it unchanged.
 */
package com.weldedex.app.activity;

import android.os.Handler;
import android.os.Message;

class ConsentStatusCallback implements Handler.Callback {

    final ConsentButtonListener holder;

    ConsentStatusCallback(final ConsentButtonListener parent) {
        holder = parent;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (holder.owner.settings.consentInfo.getConsentStatus()) {
            case PERSONALIZED:
                holder.owner.settings.personalizeAdsBox.setChecked(true);
                break;
            case NON_PERSONALIZED:
                holder.owner.settings.personalizeAdsBox.setChecked(false);
                break;
            default:
                break;
        }

        // Returning false lets the Handler run its own handleMessage as well.
        return false;
    }
}
