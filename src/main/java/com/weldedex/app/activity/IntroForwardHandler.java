/*
 * Second intro step: highlights the Forward button, reaching Main through the IntroBackRunnable it
 * holds, and chains IntroHomePageHandler as the next callback.
 */
package com.weldedex.app.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.weldedex.app.R;
import com.weldedex.app.functions.MediaUtils;

class IntroForwardHandler implements Handler.Callback {
    final IntroBackRunnable backListener;

    IntroForwardHandler(IntroBackRunnable backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean handleMessage(Message message) {
        Activity self = backListener.main;
        MediaUtils.showTapTarget(self, R.id.nav_Forward, self.getString(R.string.intro_main_Forward_Title), backListener.main.getString(R.string.intro_main_Forward), new IntroHomePageHandler(this));
        // Returning false marks the message as not fully handled, so a Handler's own handleMessage
        // would still run.
        return false;
    }

}
