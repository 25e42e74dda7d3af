package com.weldedex.app.activity;

class EmptyListVisibilityTask implements Runnable
{
	final WebHistorySaveTask task;

	EmptyListVisibilityTask(WebHistorySaveTask task)
	{
		this.task = task;
	}

	public void run()
	{
		if(this.task.webHistory.positions.size() > 0)
		{
			this.task.webHistory.emptyView.setVisibility(8);
		}
		else
		{
			this.task.webHistory.emptyView.setVisibility(0);
		}
	}
}
