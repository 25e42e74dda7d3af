/*
 * Runs when the JavaScript prompt dialog is cancelled, for example with Back. Cancelling the
 * JsPromptResult makes the page's prompt() call return null.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnCancelListener {

    final BrowserChromeClient owner;
    final JsPromptResult result;

    JsPromptCancelListener(final BrowserChromeClient parent, final JsPromptResult _result) {
        owner = parent;
        result = _result;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        result.cancel();
    }
}
