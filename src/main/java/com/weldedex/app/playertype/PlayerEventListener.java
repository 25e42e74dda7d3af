/*
 * Reacts to ExoPlayer state changes and errors for MainPlayer by writing its fields directly: the
 * play/pause icon, the buffering progress bar, the playWhenResumed and screenModeEnabled flags,
 * and retryCount. Only the state and error callbacks act; every other callback is empty. Errors
 * replay the same media up to a limit, and reaching a playing state resets the counter.
 */
package com.weldedex.app.playertype;

import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.weldedex.app.R;
import com.weldedex.app.functions.MediaUtils;

class PlayerEventListener implements Player.EventListener {
    final MainPlayer player;

    PlayerEventListener(MainPlayer player) {
        this.player = player;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                if (playWhenReady) {
                    // Ready while playing counts as success, so the error retry counter starts
                    // over here and nowhere else.
                    player.retryCount = 0;
                    player.screenModeEnabled = true;
                    player.playWhenResumed = false;
                    player.playButton.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
                    player.progressBar.setVisibility(View.GONE);
                } else {
                    // Ready but paused sets playWhenResumed, which the ready-and-playing and ended
                    // branches clear.
                    player.playWhenResumed = true;
                    player.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                }
                break;

            case Player.STATE_ENDED:
                player.playWhenResumed = false;
                player.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                break;

            // Buffering, idle and any other state show the progress bar; only ready-and-playing
            // hides it again.
            default:
                player.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                player.progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        player.playWhenResumed = false;
        player.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        // Counts errors: the first makes 1 and replays, the second makes 2 and replays, the third
        // makes 3 and shows the error toast instead, and any later error also only toasts until a
        // ready-and-playing state resets the count.
        player.retryCount++;

        if (player.retryCount >= 3) {
            Toast.makeText(player, player.getString(R.string.player_Error), Toast.LENGTH_LONG).show();
        } else {
            // Retries on the same player instance with the activity's current URL, type, headers
            // and user agent.
            MediaUtils.playMedia(player, player.player, player.mediaUrl, player.mediaType, player.headers, player.userAgent, "true");
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
    }
}
