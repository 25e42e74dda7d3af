// Stand-in for ExoPlayer's DefaultDataSource: opens http(s) addresses, files (file:// or a plain path) and content URIs.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSource implements DataSource {
    private final Context context;
    private final String userAgent;
    private DataSource httpDataSource;
    private InputStream inputStream;

    public DefaultDataSource(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @Override
    public void open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            httpDataSource = new DefaultHttpDataSource(userAgent, new HttpDataSource.RequestProperties());
            httpDataSource.open(uri);
        } else if (scheme == null || "file".equals(scheme)) {
            inputStream = new FileInputStream(uri.getPath());
        } else {
            // Every other scheme goes to the content resolver here, whereas ExoPlayer's
            // DefaultDataSource gives asset, raw resource and data URIs their own sources.
            inputStream = context.getContentResolver().openInputStream(uri);
        }
    }

    @Override
    public void close() throws IOException {
        if (httpDataSource != null) {
            httpDataSource.close();
            httpDataSource = null;
        }
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }
}
