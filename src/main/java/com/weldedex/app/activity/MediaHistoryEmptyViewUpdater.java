/*
 * Runs on the UI thread after a media history save and shows the empty message only when the
 * history's id list has no entries.
 */
package com.weldedex.app.activity;

import android.view.View;

class MediaHistoryEmptyViewUpdater
        implements Runnable
{
    final MediaHistorySaver owner;
    MediaHistoryEmptyViewUpdater(MediaHistorySaver mediaHistorySaver) { this.owner = mediaHistorySaver; }
    @Override
    public void run() {
        if (this.owner.history.itemIds.size() > 0) {
            this.owner.history.emptyView.setVisibility(View.GONE);
        } else {
            this.owner.history.emptyView.setVisibility(View.VISIBLE);
        }

    }

}
