/*
 * Negative button of a JavaScript confirm dialog. Cancelling the JsResult makes the page's
 * confirm() call return false, and the WebView then continues the script.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmNegativeListener implements DialogInterface.OnClickListener {

    final BrowserChromeClient owner;
    final JsResult result;

    JsConfirmNegativeListener(final BrowserChromeClient parent, final JsResult _result) {
        owner = parent;
        result = _result;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        result.cancel();
    }
}
