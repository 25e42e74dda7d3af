// Stand-in for ExoPlayer's Timeline (the stand-in player reports none).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
