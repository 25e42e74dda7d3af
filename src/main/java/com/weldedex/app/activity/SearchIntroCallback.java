package com.weldedex.app.activity;

import android.os.Handler;
import android.os.Message;

import com.weldedex.app.R;
import com.weldedex.app.functions.MediaUtils;

/**
 * Intro step after Record: the page title, which opens the address and search bar. Hands on to
 * CastIntroCallback.
 */
class SearchIntroCallback implements Handler.Callback {
    final RecordIntroCallback owner;
    SearchIntroCallback(RecordIntroCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Main main = owner.owner.owner.forwardListener.backListener.main;
        MediaUtils.showTapTarget(main, R.id.webTitle, main.getString(R.string.intro_main_Search_Title),
                main.getString(R.string.intro_main_Search), new CastIntroCallback(this));
        return false;
    }
}
