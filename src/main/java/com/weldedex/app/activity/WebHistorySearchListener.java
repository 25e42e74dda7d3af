/*
 * Filters the history list live as the query changes, storing the query in searchText first so
 * later refreshes reuse it; submitting does nothing extra, and returning false leaves the default
 * handling to SearchView.
 */
package com.weldedex.app.activity;

import androidx.appcompat.widget.SearchView;

class WebHistorySearchListener implements SearchView.OnQueryTextListener
{
	final WebHistory webHistory;

	WebHistorySearchListener(WebHistory history)
	{
		this.webHistory = history;
	}

	public boolean onQueryTextChange(String query)
	{
		this.webHistory.searchText = query;
		this.webHistory.adapter.refresh();
		this.webHistory.adapter.getFilter().filter(this.webHistory.searchText);
		return false;
	}

	public boolean onQueryTextSubmit(String query)
	{
		return false;
	}
}
