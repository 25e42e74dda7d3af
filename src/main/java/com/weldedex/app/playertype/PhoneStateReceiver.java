/*
 * Pauses BackgroundPlayer's ExoPlayer when the phone starts ringing and resumes it when the phone
 * returns to idle. The last state seen is kept in the static callState.
 */
package com.weldedex.app.playertype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * Acts only when the "state" extra differs from the stored callState, so repeated broadcasts of
 * one state are ignored.
 */
class PhoneStateReceiver extends BroadcastReceiver {

    final BackgroundPlayer player;

    PhoneStateReceiver(BackgroundPlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any failure while reading the broadcast is only logged, so the receiver never throws.
        try {

            Bundle extras = intent.getExtras();
            if (extras != null) {

                String state = extras.getString(TelephonyManager.EXTRA_STATE);
                if (state != null) {
                    if (!state.equals(BackgroundPlayer.getCallState())) {
                        BackgroundPlayer.callState = state;
                        // The offhook state matches neither branch, so answering a call keeps
                        // playback paused from the ringing step until the call ends and the phone
                        // is idle.
                        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                            if (player.player != null)
                                player.player.setPlayWhenReady(false);
                        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                            // The idle state sets the player to play whatever its state was before
                            // the phone rang.
                            if (player.player != null)
                                player.player.setPlayWhenReady(true);
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
