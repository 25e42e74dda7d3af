/*
 * Handles OK in the duplicate-url dialog by opening the add dialog, reading the activity, title
 * and url through the click listener that built it.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

import com.weldedex.app.R;

class AddBookmarkConfirmListener implements DialogInterface.OnClickListener {
    final AddBookmarkClickListener holder;

    AddBookmarkConfirmListener(AddBookmarkClickListener holder) {
        this.holder = holder;
    }

    public void onClick(DialogInterface dialog, int which) {
        holder.bookmark.showBookmarkDialog(holder.bookmark, holder.bookmark.getString(R.string.bookmark_button_addBookmark), holder.title, holder.url, -1);
    }
}
