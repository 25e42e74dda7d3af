// Stand-in for ExoPlayer's MediaSource: media the stand-in player can open.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    void open() throws IOException;
}
