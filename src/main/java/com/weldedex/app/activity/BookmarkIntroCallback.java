/*
 * Handles a Handler message by reaching the activity through
 * owner.forwardListener.backListener.main and calling MediaUtils.showTapTarget on the nav_Bookmark
 * view with the bookmark title and text strings.
 */
package com.weldedex.app.activity;

import android.os.Handler;
import android.os.Message;

import com.weldedex.app.R;
import com.weldedex.app.functions.MediaUtils;

/**
 * Intro step after HomePage: the bookmark button. Hands on to RecordIntroCallback.
 */
class BookmarkIntroCallback implements Handler.Callback {
    final IntroHomePageHandler owner;
    BookmarkIntroCallback(IntroHomePageHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The new RecordIntroCallback holds this object, so the next step reaches the same
        // activity through a chain one level deeper.
        MediaUtils.showTapTarget(owner.forwardListener.backListener.main, R.id.nav_Bookmark, owner.forwardListener.backListener.main.getString(R.string.intro_main_Bookmark_Title),
                owner.forwardListener.backListener.main.getString(R.string.intro_main_Bookmark), new RecordIntroCallback(this));
        // Returning false lets the Handler also run its own handleMessage for this message.
        return false;
    }
}
