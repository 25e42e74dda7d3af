package com.weldedex.app.playertype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.weldedex.app.R;

class MainPhoneStateReceiver extends BroadcastReceiver {

    final MainPlayer player;

    MainPhoneStateReceiver(MainPlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            Bundle extras = intent.getExtras();
            if (extras != null) {

                String state = extras.getString(TelephonyManager.EXTRA_STATE);
                if (state != null) {
                    // The last phone state is kept in MainPlayer.callState. A repeat of the
                    // same state does nothing.
                    if (!state.equals(MainPlayer.getCallState())) {
                        MainPlayer.callState = state;
                        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                            // Acts and shows the toast only while the player is set to play. This
                            // receiver never resumes playback.
                            if (player.player != null && player.player.getPlayWhenReady()) {
                                player.player.setPlayWhenReady(false);
                                Toast.makeText(context, context.getString(R.string.player_Paused), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
