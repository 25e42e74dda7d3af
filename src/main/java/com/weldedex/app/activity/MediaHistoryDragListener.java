/*
 * Keeps MediaHistory's item list in step with a finished drag by moving the dragged item from its
 * old index to its new one; the start of a drag needs no work.
 */
package com.weldedex.app.activity;

import com.woxthebox.draglistview.DragListView;

import app.adapter.BookmarkItem;

class MediaHistoryDragListener
        extends DragListView.DragListListenerAdapter
{
    final MediaHistory history;
    MediaHistoryDragListener(MediaHistory mediaHistory) { this.history = mediaHistory; }
    @Override
    public void onItemDragEnded(int fromPosition, int toPosition) {
        // Equal positions mean the item was dropped in place, so nothing moves.
        if (fromPosition != toPosition) {
            // Shift the items between both positions, then put the dragged item at its new place
            BookmarkItem bookmarkItem = history.items.get(fromPosition);
            // For example, a move from 4 to 1 copies index 3 to 4, 2 to 3 and 1 to 2, then writes
            // the dragged item at 1.
            if (fromPosition > toPosition) {
                while (toPosition < fromPosition) {
                    history.items.set(fromPosition, history.items.get(fromPosition - 1));
                    fromPosition--;
                }
            } else {
                while (fromPosition < toPosition) {
                    history.items.set(fromPosition, history.items.get(fromPosition + 1));
                    fromPosition++;
                }
            }
            history.items.set(toPosition, bookmarkItem);
        }

    }

    @Override
    public void onItemDragStarted(int position) {

    }

}
