package com.weldedex.app.functions;

import android.os.Handler;

/**
 * Forwards the dismissal to an optional Handler.Callback after the base handling.
 */
final class SnackbarDismissCallback extends b.b.a.r.a_2 {
    final Handler.Callback callback;

    SnackbarDismissCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void c(b.b.a.r snackbar) {
        super.c(snackbar);
        // A null callback means nobody is notified. The callback is passed a null Message.
        if (this.callback != null) {
            this.callback.handleMessage(null);
        }
    }
}
