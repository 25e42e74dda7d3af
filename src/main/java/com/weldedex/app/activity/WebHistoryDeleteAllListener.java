package com.weldedex.app.activity;

import android.content.DialogInterface;

class WebHistoryDeleteAllListener implements DialogInterface.OnClickListener
{
	final WebHistoryMenuListener menuListener;

	WebHistoryDeleteAllListener(WebHistoryMenuListener listener)
	{
		this.menuListener = listener;
	}

	/**
	 * positions and items are cleared together to stay index-aligned. The view is then refiltered
	 * with the current query before saveInBackground.
	 */
	public void onClick(DialogInterface dialogInterface, int which)
	{
		this.menuListener.webHistory.positions.clear();
		this.menuListener.webHistory.items.clear();
		this.menuListener.webHistory.adapter.refresh();
		this.menuListener.webHistory.adapter.getFilter().filter(this.menuListener.webHistory.searchText);
		this.menuListener.webHistory.saveInBackground();
	}
}
