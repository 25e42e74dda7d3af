package com.weldedex.app.activity;

import android.content.DialogInterface;

/**
 * Runs after Delete All is confirmed. It clears itemIds and items together, reapplies the current
 * query and saves the empty list.
 */
class MediaHistoryDeleteAllListener
        implements DialogInterface.OnClickListener
{
    final MediaHistoryMenuListener owner;
    MediaHistoryDeleteAllListener(MediaHistoryMenuListener mediaHistoryMenuListener1) { this.owner = mediaHistoryMenuListener1; }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.history.itemIds.clear();
        this.owner.history.items.clear();
        this.owner.history.adapter.refresh();
        this.owner.history.adapter.getFilter().filter(this.owner.history.searchQuery);
        this.owner.history.startBackgroundSave();
    }

}
