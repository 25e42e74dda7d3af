/*
 * Drags the popup window with a finger. On down it stores the window position and the raw touch
 * point; on each move it sets the position to that start plus the finger's offset and relayouts
 * the view.
 */
package com.weldedex.app.playertype;

import android.view.MotionEvent;
import android.view.View;

class PopupDragListener implements View.OnTouchListener {
    private int startX;
    private int startY;
    private float startRawX;
    private float startRawY;
    final PopupPlayer pl;

    PopupDragListener(PopupPlayer player) {
        pl = player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = pl.layoutParams.x;
                startY = pl.layoutParams.y;

                startRawX = event.getRawX();
                startRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, window x 100, down at raw x 300 and a move to raw x 350 give x 150.
                // Raw coordinates are screen-based, so they stay steady while the view itself
                // moves.
                pl.layoutParams.x = startX + (int) (event.getRawX() - startRawX);
                pl.layoutParams.y = startY + (int) (event.getRawY() - startRawY);
                pl.windowManager.updateViewLayout(pl.popupView, pl.layoutParams);
                break;
            default:
                return false;
        }

        return true;
    }
}
