package com.weldedex.app.activity;

class EmptyViewUpdater2 implements Runnable {
    final BookmarkSaver task;

    EmptyViewUpdater2(BookmarkSaver task) {
        this.task = task;
    }

    public void run() {
        // Shows the empty view (0, VISIBLE) only when sortPairs is empty; otherwise hides it (8,
        // GONE).
        if (task.activity.sortPairs.size() > 0) {
            task.activity.emptyView.setVisibility(8);
        } else {
            task.activity.emptyView.setVisibility(0);
        }
    }
}
