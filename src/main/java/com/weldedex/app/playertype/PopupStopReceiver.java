/*
 * Stops the PopupPlayer service on any broadcast it receives, through the context given to
 * onReceive rather than the held player; the intent's action and extras are not read.
 */
package com.weldedex.app.playertype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PopupStopReceiver extends BroadcastReceiver {
    final PopupPlayer pl;

    PopupStopReceiver(PopupPlayer player) {
        super();
        pl = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent;

        serviceIntent = new Intent(context, PopupPlayer.class);
        context.stopService(serviceIntent);
    }
}
