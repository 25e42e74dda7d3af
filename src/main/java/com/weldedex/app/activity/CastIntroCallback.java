/*
 * Shows the cast button's tap target when its message arrives. It reaches Main through the chain
 * of intro callbacks and listeners that created it.
 */
package com.weldedex.app.activity;

import android.os.Handler;
import android.os.Message;

import com.weldedex.app.R;
import com.weldedex.app.functions.MediaUtils;

/**
 * Last intro step: the cast button. IntroDismissCallback then ends the intro.
 */
class CastIntroCallback implements Handler.Callback {
    final SearchIntroCallback parent;
    CastIntroCallback(SearchIntroCallback parent) {
        this.parent = parent;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Main main = parent.owner.owner.owner.forwardListener.backListener.main;
        MediaUtils.showTapTarget(main, R.id.action_Cast, main.getString(R.string.intro_main_Cast_Title),
                main.getString(R.string.intro_main_Cast), new IntroDismissCallback(this));
        // False leaves the message to the handler's own handling as well.
        return false;
    }
}
