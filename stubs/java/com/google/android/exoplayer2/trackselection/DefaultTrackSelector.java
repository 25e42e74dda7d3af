// Stand-in for ExoPlayer's DefaultTrackSelector (the stand-in player selects no tracks).
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
