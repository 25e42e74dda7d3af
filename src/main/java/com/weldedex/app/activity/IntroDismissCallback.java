/*
 * Handler callback that marks Main's intro as seen by storing ShowIntro_Main as false. It reaches
 * Main's preferences through the chain of owner fields starting at CastIntroCallback, and apply()
 * writes in the background.
 */
package com.weldedex.app.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

class IntroDismissCallback implements Handler.Callback {

    final CastIntroCallback holder;

    IntroDismissCallback(final CastIntroCallback parent) {
        holder = parent;
    }

    @Override
    public boolean handleMessage(Message message) {
        final SharedPreferences.Editor editor = holder.parent.owner.owner.owner.forwardListener.backListener.main.prefs.edit();

        editor.putBoolean("ShowIntro_Main", false);
        editor.apply();
        return false;
    }
}
