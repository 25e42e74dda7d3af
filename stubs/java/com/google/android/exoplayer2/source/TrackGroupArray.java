// Stand-in for ExoPlayer's TrackGroupArray (the stand-in player reports no tracks).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
