/*
 * Keeps the Bookmark activity's bookmarks list in step with a finished drag by moving the dragged
 * item from its old position to its new one.
 */
package com.weldedex.app.activity;

import com.woxthebox.draglistview.DragListView;

import app.adapter.BookmarkItem;

class BookmarkDragListener extends DragListView.DragListListenerAdapter {
    final Bookmark bookmark;

    BookmarkDragListener(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public void onItemDragEnded(int fromPosition, int toPosition) {
        BookmarkItem moved;
        // Shifts each entry between the two positions one step toward fromPosition, then puts the
        // saved item at toPosition. For example, a move from 3 to 1 turns A,B,C,D into A,D,B,C.
        // Equal positions leave the list untouched.
        if (fromPosition != toPosition) {
            moved = bookmark.bookmarks.get(fromPosition);
            if (fromPosition > toPosition) {
                while (toPosition < fromPosition) {
                    bookmark.bookmarks.set(fromPosition, bookmark.bookmarks.get(fromPosition - 1));
                    --fromPosition;
                }
            } else {
                while (fromPosition < toPosition) {
                    bookmark.bookmarks.set(fromPosition, bookmark.bookmarks.get(fromPosition + 1));
                    ++fromPosition;
                }
            }
            bookmark.bookmarks.set(toPosition, moved);
        }
    }

    public void onItemDragStarted(int position) {
    }
}
