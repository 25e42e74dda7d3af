/*
 * Third intro step: highlights the home-page button and chains BookmarkIntroCallback. Main is
 * reached by walking back through the forward handler and the back runnable, so each link in the
 * chain must keep its reference.
 */
package com.weldedex.app.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.weldedex.app.R;
import com.weldedex.app.functions.MediaUtils;

class IntroHomePageHandler implements Handler.Callback {
    final IntroForwardHandler forwardListener;

    IntroHomePageHandler(IntroForwardHandler forwardListener) {
        this.forwardListener = forwardListener;
    }

    @Override
    public boolean handleMessage(Message message) {
        Activity self = forwardListener.backListener.main;
        MediaUtils.showTapTarget(self, R.id.nav_HomePage, self.getString(R.string.intro_main_HomePage_Title), forwardListener.backListener.main.getString(R.string.intro_main_HomePage), new BookmarkIntroCallback(this));
        return false;
    }

}
