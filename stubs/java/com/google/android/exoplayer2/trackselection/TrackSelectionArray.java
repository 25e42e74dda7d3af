// Stand-in for ExoPlayer's TrackSelectionArray (the stand-in player reports no tracks).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
