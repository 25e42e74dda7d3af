package com.weldedex.app.activity;

import android.view.View;

class BookmarkEmptyViewUpdater implements Runnable {
    final BookmarkSaver task;

    BookmarkEmptyViewUpdater(BookmarkSaver task) {
        this.task = task;
    }

    public void run() {
        // Shows the empty view only when sortPairs is empty; otherwise hides it.
        if (task.activity.sortPairs.size() > 0) {
            task.activity.emptyView.setVisibility(View.GONE);
        } else {
            task.activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
