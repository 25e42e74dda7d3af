/*
 * Dialog button handler that launches the stored intent from the player activity held by its
 * SwitchToPopupRunnable; any failure to launch, such as no matching activity, is only printed.
 */
package com.weldedex.app.playertype;

import android.content.Intent;

class IntentClickListener implements android.content.DialogInterface.OnClickListener {
    final SwitchToPopupRunnable outer;
    final Intent intent;

    IntentClickListener(SwitchToPopupRunnable outer, Intent intent) {
        this.outer = outer;
        this.intent = intent;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        try {
            outer.player.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
