/*
 * When the search box loses focus, clears searchText and collapses the search action; the sort
 * item is hidden while search has focus and shown otherwise.
 */
package com.weldedex.app.activity;

import android.view.View;

class WebHistorySearchFocusListener implements View.OnFocusChangeListener
{
	final WebHistory webHistory;

	WebHistorySearchFocusListener(WebHistory history)
	{
		this.webHistory = history;
	}

	public void onFocusChange(View view, boolean hasFocus)
	{
		if(!hasFocus)
		{
			this.webHistory.searchText = "";
			this.webHistory.searchItem.collapseActionView();
		}

		this.webHistory.sortItem.setVisible(!hasFocus);
	}
}
