/*
 * Shows the history's empty-state view when its positions list is empty and hides it otherwise;
 * the history is reached through the save task.
 */
package com.weldedex.app.activity;

import android.view.View;

class WebHistoryEmptyViewUpdater implements Runnable
{
	final WebHistorySaveTask task;

	WebHistoryEmptyViewUpdater(WebHistorySaveTask task)
	{
		this.task = task;
	}

	public void run()
	{
		if(this.task.webHistory.positions.size() > 0)
		{
			this.task.webHistory.emptyView.setVisibility(View.GONE);
		}
		else
		{
			this.task.webHistory.emptyView.setVisibility(View.VISIBLE);
		}
	}
}
