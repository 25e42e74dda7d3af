/*
 * Routes history list broadcasts to the WebHistory screen. The "onItem" extra selects opening
 * ("Clicked") or the item menu ("LongClicked"), and "position" indexes items, defaulting to 0.
 * Positions at or past the list size and unknown commands do nothing.
 */
package com.weldedex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WebHistoryReceiver extends BroadcastReceiver {

	final WebHistory history;

	WebHistoryReceiver(WebHistory history) {
		this.history = history;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String command = intent.getStringExtra("onItem");
		final int position = intent.getIntExtra("position", 0);
		if (position < history.items.size()) {
			switch (command) {
				case "Clicked":
					history.openItem(history.items.get(position));
					break;
				case "LongClicked":
					history.showItemMenu(history.items.get(position));
					break;
			}
		}
	}
}
