// Stand-in for ExoPlayer's PlaybackParameters (the stand-in player always plays at normal speed).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
