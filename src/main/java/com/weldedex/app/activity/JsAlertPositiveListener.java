/*
 * OK button of a JavaScript alert dialog. Confirming the JsResult lets the page's alert() call
 * return, so the WebView resumes the script.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertPositiveListener implements DialogInterface.OnClickListener {

    final BrowserChromeClient owner;
    final JsResult result;

    JsAlertPositiveListener(final BrowserChromeClient parent, final JsResult _result) {
        owner = parent;
        result = _result;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        result.confirm();
    }
}
