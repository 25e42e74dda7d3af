/*
 * Turns list-row broadcasts into actions on the MediaHistory screen. The onItem extra picks
 * opening in the browser or the item menu.
 */
package com.weldedex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaHistoryReceiver extends BroadcastReceiver {
    final MediaHistory history;

    MediaHistoryReceiver(MediaHistory mediaHistory) {
        this.history = mediaHistory;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("onItem");
        // A missing position reads as 0. Positions at or past the item count are ignored, as are
        // onItem values other than the two cases.
        int position = intent.getIntExtra("position", 0);
        if (position < history.items.size()) {
            switch (action) {
                case "Clicked":
                    history.openInBrowser(history.items.get(position));
                    break;
                case "LongClicked":
                    history.showItemMenu(history.items.get(position));
            }
        }
    }
}
