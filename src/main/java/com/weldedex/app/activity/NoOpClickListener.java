package com.weldedex.app.activity;

import android.content.DialogInterface;

/**
 * Button handler with no action; the dialog still closes as usual for a standard AlertDialog
 * button.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    final Bookmark bookmark;

    NoOpClickListener(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
