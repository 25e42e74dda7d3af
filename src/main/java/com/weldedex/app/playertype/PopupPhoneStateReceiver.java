/*
 * Handles phone-state broadcasts for the popup player. It stores each changed call state in the
 * static PopupPlayer.callState and, when a call starts ringing, pauses playback with a toast.
 */
package com.weldedex.app.playertype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.weldedex.app.R;

class PopupPhoneStateReceiver extends BroadcastReceiver {
    final PopupPlayer pl;

    PopupPhoneStateReceiver(PopupPlayer player) {
        super();
        pl = player;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // Any exception while reading the extras or pausing is printed and dropped.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String receivedCallState = bundle.getString(TelephonyManager.EXTRA_STATE);
                if (receivedCallState != null) {
                    // A state equal to the last one stored is ignored, so repeated broadcasts of
                    // the same state pause playback at most once.
                    if (!receivedCallState.equals(PopupPlayer.getCallState())) {
                        PopupPlayer.callState = receivedCallState;

                        // Only the ringing state acts, and only when the player exists and is set
                        // to play. Going back to idle does nothing.
                        if (receivedCallState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                            if (pl.player != null && pl.player.getPlayWhenReady()) {
                                pl.player.setPlayWhenReady(false);
                                Toast.makeText(context, context.getString(R.string.player_Paused), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
