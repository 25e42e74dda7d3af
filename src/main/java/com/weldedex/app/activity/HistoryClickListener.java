package com.weldedex.app.activity;

import android.view.View;

class HistoryClickListener implements View.OnClickListener
{
	final WebHistory webHistory;

	HistoryClickListener(WebHistory history)
	{
		this.webHistory = history;
	}

	public void onClick(View view)
	{
		this.webHistory.setEditMode(false);
	}
}
