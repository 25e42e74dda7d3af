/*
 * Positive button of a JavaScript prompt dialog that gives the typed text back to the page.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class JsPromptPositiveListener implements DialogInterface.OnClickListener {

    final BrowserChromeClient owner;
    final JsPromptResult result;
    final EditText input;

    JsPromptPositiveListener(final BrowserChromeClient parent, final JsPromptResult _result, final EditText _input) {
        owner = parent;
        result = _result;
        input = _input;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // Confirming with a string answers the page's prompt() call with that value, so an empty
        // field answers with an empty string.
        result.confirm(input.getText().toString());
    }
}
