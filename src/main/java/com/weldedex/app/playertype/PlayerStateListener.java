/*
 * Reacts to ExoPlayer events for BackgroundPlayer. A stream that has ended is either restarted or
 * stops the service, the ready state sets wasPlaying, and any playback error stops the service.
 * All other callbacks are left empty.
 */
package com.weldedex.app.playertype;

import android.content.Intent;
import android.webkit.URLUtil;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.weldedex.app.functions.MediaUtils;

class PlayerStateListener implements Player.EventListener {

    final BackgroundPlayer player;

    PlayerStateListener(BackgroundPlayer player) {
        this.player = player;
    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {

        switch (state) {
            case Player.STATE_ENDED:
                // Segmented streams are restarted when they end, anything else stops the service
                String fileName = URLUtil.guessFileName(player.mediaUrl, null, null);
                // guessFileName builds a name from the URL. For a URL ending in chunk.ts the name
                // ends in .ts, so MediaUtils.playMedia loads the same URL again with the same
                // type, headers and user agent instead of stopping.
                if (fileName.endsWith(".bin") || fileName.endsWith(".ts"))
                    MediaUtils.playMedia(player, player.player, player.mediaUrl, player.mediaType, player.headers, player.userAgent, "true");
                else
                    player.stopService(new Intent(player, BackgroundPlayer.class));
                break;
            case Player.STATE_READY:
                // wasPlaying is set here and never cleared in this class. The position-sync
                // listeners check it before they touch the local player.
                player.wasPlaying = true;
                break;
        }

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A playback error ends the service at once, with no retry.
        player.stopService(new Intent(player, BackgroundPlayer.class));
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

}
