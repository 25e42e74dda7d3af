package com.weldedex.app.activity;

/**
 * Runs on the UI thread after a save and shows the empty message only when no items remain.
 */
class EmptyViewUpdater
        implements Runnable
{
    final MediaHistorySaver owner;
    EmptyViewUpdater(MediaHistorySaver mediaHistorySaver) { this.owner = mediaHistorySaver; }
    @Override
    public void run() {
        if (this.owner.history.itemIds.size() > 0) {
            this.owner.history.emptyView.setVisibility(8);
        } else {
            this.owner.history.emptyView.setVisibility(0);
        }

    }

}
