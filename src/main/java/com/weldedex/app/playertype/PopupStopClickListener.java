/*
 * Stops the PopupPlayer service when the view is clicked, using the player as the context.
 */
package com.weldedex.app.playertype;

import android.content.Intent;
import android.view.View;

class PopupStopClickListener implements View.OnClickListener {
    final PopupPlayer pl;

    PopupStopClickListener(PopupPlayer player) {
        pl = player;
    }

    @Override
    public void onClick(View view) {
        pl.stopService(new Intent(pl, PopupPlayer.class));
    }
}
