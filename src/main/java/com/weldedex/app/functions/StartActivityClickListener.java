/*
 * Dialog button listener that starts a stored intent using the context of the PopupPlayerLauncher
 * that created it; the popup launcher uses it to open the overlay-permission screen.
 */
package com.weldedex.app.functions;

import android.content.DialogInterface;
import android.content.Intent;

class StartActivityClickListener implements DialogInterface.OnClickListener {

    final PopupPlayerLauncher owner;

    final Intent intent;

    StartActivityClickListener(PopupPlayerLauncher popupPlayerLauncher, Intent intent) {
        owner = popupPlayerLauncher;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        try {
            // A failure to start, for example when no activity handles the intent, is logged and
            // ignored.
            owner.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
