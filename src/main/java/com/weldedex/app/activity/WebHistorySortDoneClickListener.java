/*
 * Leaves the history screen's edit mode when the attached view is clicked, by calling
 * setEditMode(false).
 */
package com.weldedex.app.activity;

import android.view.View;

class WebHistorySortDoneClickListener implements View.OnClickListener
{
	final WebHistory webHistory;

	WebHistorySortDoneClickListener(WebHistory history)
	{
		this.webHistory = history;
	}

	public void onClick(View view)
	{
		this.webHistory.setEditMode(false);
	}
}
