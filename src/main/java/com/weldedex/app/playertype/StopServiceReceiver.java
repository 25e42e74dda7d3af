/*
 * Stops BackgroundPlayer on any broadcast this receiver is registered for, using the context
 * passed in rather than the stored player field.
 */
package com.weldedex.app.playertype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StopServiceReceiver extends BroadcastReceiver {

    final BackgroundPlayer player;

    StopServiceReceiver(BackgroundPlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, BackgroundPlayer.class));
    }

}
