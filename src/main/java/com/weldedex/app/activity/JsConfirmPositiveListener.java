/*
 * Positive button of a JavaScript confirm dialog. Confirming the JsResult makes the page's
 * confirm() call return true, and the WebView then continues the script.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmPositiveListener implements DialogInterface.OnClickListener {

    final BrowserChromeClient owner;
    final JsResult result;

    JsConfirmPositiveListener(final BrowserChromeClient parent, final JsResult _result) {
        owner = parent;
        result = _result;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        result.confirm();
    }
}
