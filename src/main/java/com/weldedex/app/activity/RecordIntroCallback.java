package com.weldedex.app.activity;

import android.os.Handler;
import android.os.Message;

import com.weldedex.app.R;
import com.weldedex.app.functions.MediaUtils;

/**
 * Second step of the intro tour: bookmark, then record, then search. It reaches the activity
 * through the owner chain.
 */
class RecordIntroCallback implements Handler.Callback {
    final BookmarkIntroCallback owner;
    RecordIntroCallback(BookmarkIntroCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        MediaUtils.showSnackbar(owner.owner.forwardListener.backListener.main, R.id.nav_Record, owner.owner.forwardListener.backListener.main.getString(R.string.intro_main_Record_Title),
                owner.owner.forwardListener.backListener.main.getString(R.string.intro_main_Record), new SearchIntroCallback(this));
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
