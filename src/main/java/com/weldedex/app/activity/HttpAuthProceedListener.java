/*
 * Dialog button listener that reads the username and password fields when clicked and passes them
 * to the HttpAuthHandler's proceed, answering the WebView's pending authentication challenge.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

class HttpAuthProceedListener implements DialogInterface.OnClickListener {
    final MainWebViewClient owner;
    final HttpAuthHandler authHandler;
    final EditText usernameField;
    final EditText passwordField;
    HttpAuthProceedListener(MainWebViewClient owner, HttpAuthHandler authHandler, EditText usernameField, EditText passwordField) {
        this.owner = owner;
        this.authHandler = authHandler;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //HttpAuth Credentials
        String httpUsername = usernameField.getText().toString().trim();
        // Both values are trimmed, so leading or trailing spaces in either field are never sent;
        // an empty field is passed on as an empty string.
        String httpPassword = passwordField.getText().toString().trim();
        authHandler.proceed(httpUsername, httpPassword);
    }
}
