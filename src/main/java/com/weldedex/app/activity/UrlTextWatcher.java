/*
 * Enables the settings save button only while the whole watched text matches Android's web URL
 * pattern, checked again on every change; the before and after callbacks do nothing.
 */
package com.weldedex.app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UrlTextWatcher
        implements TextWatcher
{
    final Settings settings;
    UrlTextWatcher(Settings settings) { this.settings = settings; }
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Pattern patternFull = Patterns.WEB_URL;
        Matcher matcherFull = patternFull.matcher(s.toString());
        // matches() needs the entire text to be a URL, so "see example.com" fails because of the
        // leading word.
        if (matcherFull.matches()) {
            this.settings.saveButton.setEnabled(true);
        } else {
            this.settings.saveButton.setEnabled(false);
        }
    }
}
