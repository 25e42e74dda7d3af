/*
 * Confirm handler for Delete All in the media history: empties both the id and item lists,
 * refreshes the adapter, reapplies the current search filter and starts a background save of the
 * empty list.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class MediaHistoryDeleteAllListener
        implements DialogInterface.OnClickListener
{
    final MediaHistoryMenuListener owner;
    MediaHistoryDeleteAllListener(MediaHistoryMenuListener menuListener) { this.owner = menuListener; }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.owner.history.itemIds.clear();
        this.owner.history.items.clear();
        this.owner.history.adapter.refresh();
        this.owner.history.adapter.getFilter().filter(this.owner.history.searchQuery);
        this.owner.history.startBackgroundSave();
    }

}
