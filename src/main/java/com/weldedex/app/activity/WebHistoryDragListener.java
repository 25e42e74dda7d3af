/*
 * Reorders the shared history list when a drag ends, by removing the item and then inserting it
 * again.
 */
package com.weldedex.app.activity;

import com.woxthebox.draglistview.DragListView;

import app.adapter.BookmarkItem;

/**
 * Keeps webHistory.items in step with a finished drag.
 */
class WebHistoryDragListener extends DragListView.DragListListenerAdapter
{
	final WebHistory webHistory;

	WebHistoryDragListener(WebHistory history)
	{
		this.webHistory = history;
	}

	public void onItemDragEnded(int fromPosition, int toPosition)
	{
		if(fromPosition != toPosition)
		{
			BookmarkItem moved = this.webHistory.items.remove(fromPosition);
			// toPosition indexes the list after the removal, so dragging 0 to 2 in [a,b,c,d] gives
			// [b,c,a,d].
			this.webHistory.items.add(toPosition, moved);
		}
	}
}
