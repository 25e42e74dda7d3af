// Stand-in for ExoPlayer's SimpleExoPlayer: opens the media source on a background thread and keeps play state and a wall-clock position; it renders nothing and, decoding nothing, reports the duration as C.TIME_UNSET.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long positionMs;
    private long clockStartMs;
    private int preparation;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        final int thisPreparation = ++preparation;
        seekTo(0);
        setState(playWhenReady, STATE_BUFFERING);
        new Thread(() -> {
            IOException error = null;
            try {
                mediaSource.open();
            } catch (IOException e) {
                error = e;
            } catch (RuntimeException e) {
                error = new IOException(e);
            }
            final IOException result = error;
            mainHandler.post(() -> {
                if (thisPreparation != preparation) {
                    return;
                }
                if (result == null) {
                    setState(playWhenReady, STATE_READY);
                } else {
                    setState(playWhenReady, STATE_IDLE);
                    ExoPlaybackException exception = ExoPlaybackException.createForSource(result);
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(exception);
                    }
                }
            });
        }).start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        setState(playWhenReady, playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        // No listener is told of the seek, unlike ExoPlayer, which reports onSeekProcessed.
        this.positionMs = Math.max(0, positionMs);
        clockStartMs = SystemClock.elapsedRealtime();
    }

    public long getCurrentPosition() {
        if (playWhenReady && playbackState == STATE_READY) {
            // While ready and playing, the position keeps growing with the wall clock with no end,
            // and STATE_ENDED is never reported, unlike ExoPlayer, which stops at the media's end.
            return positionMs + SystemClock.elapsedRealtime() - clockStartMs;
        }
        return positionMs;
    }

    public long getDuration() {
        return C.TIME_UNSET;
    }

    public void stop() {
        preparation++;
        setState(playWhenReady, STATE_IDLE);
    }

    public void release() {
        preparation++;
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    private void setState(boolean playWhenReady, int playbackState) {
        if (playWhenReady == this.playWhenReady && playbackState == this.playbackState) {
            return;
        }
        seekTo(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
