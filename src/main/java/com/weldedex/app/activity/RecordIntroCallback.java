/*
 * Handles a Handler message by reaching the activity through
 * owner.owner.forwardListener.backListener.main and calling MediaUtils.showTapTarget on the
 * nav_Record view with the record title and text strings.
 */
package com.weldedex.app.activity;

import android.os.Handler;
import android.os.Message;

import com.weldedex.app.R;
import com.weldedex.app.functions.MediaUtils;

/**
 * Intro step after Bookmark: the record button. Hands on to SearchIntroCallback.
 */
class RecordIntroCallback implements Handler.Callback {
    final BookmarkIntroCallback owner;
    RecordIntroCallback(BookmarkIntroCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Passing this to SearchIntroCallback lengthens the owner chain by one more level for the
        // step that follows.
        MediaUtils.showTapTarget(owner.owner.forwardListener.backListener.main, R.id.nav_Record, owner.owner.forwardListener.backListener.main.getString(R.string.intro_main_Record_Title),
                owner.owner.forwardListener.backListener.main.getString(R.string.intro_main_Record), new SearchIntroCallback(this));
        // Returning false leaves the message to the Handler's own handleMessage as well.
        return false;
    }
}
