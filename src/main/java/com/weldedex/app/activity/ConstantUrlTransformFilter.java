/*
 * A Linkify transform filter built by Splash around one fixed address.
 */
package com.weldedex.app.activity;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Gives every matched text the same link address.
 */
class ConstantUrlTransformFilter implements Linkify.TransformFilter {
    final Splash splash;
    final String url;

    ConstantUrlTransformFilter(Splash splash, String url) {
        this.splash = splash;
        this.url = url;
    }

    @Override
    public String transformUrl(Matcher match, String url) {
        // Both the matched text and the address Linkify proposes are ignored.
        return this.url;
    }
}
