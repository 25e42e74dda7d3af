/*
 * Shows the popup's close and drag buttons exactly while the player controls are visible. Any
 * other visibility, INVISIBLE included, hides both with GONE.
 */
package com.weldedex.app.playertype;

import android.view.View;

class ControlVisibilityListener implements com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener {
    final PopupPlayer pl;

    ControlVisibilityListener(PopupPlayer player) {
        pl = player;
    }

    @Override
    public void onVisibilityChange(int visible) {
        if (visible == View.VISIBLE) {
            pl.closeButton.setVisibility(View.VISIBLE);
            pl.dragButton.setVisibility(View.VISIBLE);
        }
        else {
            pl.closeButton.setVisibility(View.GONE);
            pl.dragButton.setVisibility(View.GONE);
        }
    }
}
