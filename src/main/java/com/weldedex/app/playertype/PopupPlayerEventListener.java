/*
 * ExoPlayer listener for the popup player that acts only on errors and state changes; the other
 * callbacks are empty. An error stops the PopupPlayer service. A state change toggles the progress
 * bar, and the end of media either replays the same URL or stops the service.
 */
package com.weldedex.app.playertype;

import android.content.Intent;
import android.view.View;
import android.webkit.URLUtil;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.weldedex.app.functions.MediaUtils;

class PopupPlayerEventListener implements Player.EventListener {
    final PopupPlayer pl;

    PopupPlayerEventListener(PopupPlayer player) {
        pl = player;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException exception) {
        pl.stopService(new Intent(pl, PopupPlayer.class));
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // The progress bar is hidden only in STATE_READY with playWhenReady set. Every state
            // other than READY and ENDED shows it.
            case Player.STATE_READY:
                if (playWhenReady) {
                    pl.progressBar.setVisibility(View.GONE);
                }
                break;
            case Player.STATE_ENDED:
                // guessFileName gets no disposition and no MIME type, so a path with no
                // recognisable extension gets ".bin" appended. For example, ".../live" becomes
                // "live.bin" and is replayed, while ".../clip.mp4" keeps ".mp4" and stops the
                // service.
                String fileName = URLUtil.guessFileName(pl.mediaUrl, null, null);
                // .bin and .ts names are played again with autostart "true" on reaching
                // STATE_ENDED. Any other name stops the service.
                if (fileName.endsWith(".bin") || fileName.endsWith(".ts")) {
                    // Replays on the same player and URL with autostart "true", so playback
                    // resumes without a tap.
                    MediaUtils.playMedia(pl, pl.player, pl.mediaUrl, pl.mediaType, pl.headers, pl.userAgent, "true");
                }
                else {
                    pl.stopService(new Intent(pl, PopupPlayer.class));
                }
                break;
            default:
                pl.progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }
}
