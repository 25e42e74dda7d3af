// Stand-in for ExoPlayer's DataSource: opens the media at an address.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    void open(Uri uri) throws IOException;

    void close() throws IOException;
}
