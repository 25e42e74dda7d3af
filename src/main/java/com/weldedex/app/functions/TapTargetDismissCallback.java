/*
 * Forwards a tap on a TapTargetView target to an optional Handler.Callback after the library's
 * default handling has run. It passes a null Message, so callbacks must not read it.
 */
package com.weldedex.app.functions;

import android.os.Handler;

import com.getkeepsafe.taptargetview.TapTargetView;

final class TapTargetDismissCallback extends TapTargetView.Listener {
    final Handler.Callback callback;

    TapTargetDismissCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onTargetClick(TapTargetView view) {
        super.onTargetClick(view);
        if (this.callback != null) {
            this.callback.handleMessage(null);
        }
    }
}
