// Stand-in for Connect SDK's DLNAService: the pretend renderer of the stand-in TV, keeping its play state here. As a TV's
// player does, it opens the address it is told to play (first bytes only) before it reports the launch.
package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DLNAService extends DeviceService implements MediaPlayer, MediaControl, VolumeControl, KeyControl {
    public static final String ID = "DLNA";
    /**
     * Every loaded item is given this fixed ten-minute length, unlike Connect SDK's DLNAService,
     * which reads the duration that the renderer reports for the media.
     */
    public static final long DURATION_MS = 10 * 60 * 1000L;
    public static final String USER_AGENT = "StandInTV/1.0 (Connect SDK stand-in DLNA renderer)";
    private static final List<String> CAPABILITIES = Arrays.asList("MediaPlayer.Play.Video", "MediaPlayer.Play.Audio",
            "MediaPlayer.MediaInfo.Get", "MediaPlayer.MediaInfo.Subscribe", "MediaPlayer.Subtitle.SRT", "MediaControl.Play",
            "MediaControl.Pause", "MediaControl.Stop", "MediaControl.Seek", "MediaControl.Duration", "MediaControl.Position",
            "MediaControl.PlayState", "MediaControl.PlayState.Subscribe", "VolumeControl.Get", "VolumeControl.Set",
            "VolumeControl.Subscribe", "KeyControl.Back");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endCheck = this::checkEnd;
    private final List<PlayStateListener> playStateListeners = new CopyOnWriteArrayList<>();
    private final List<MediaInfoListener> mediaInfoListeners = new CopyOnWriteArrayList<>();
    private final List<VolumeListener> volumeListeners = new CopyOnWriteArrayList<>();
    private MediaInfo mediaInfo;
    private boolean loop;
    private PlayStateStatus state = PlayStateStatus.Idle;
    private long position;
    private long since;
    private float volume = 0.5f;

    @Override
    public String getServiceName() {
        return ID;
    }

    @Override
    public boolean hasCapability(String capability) {
        return CAPABILITIES.contains(capability);
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        // The address is fetched here, in this app's own process, reading at most the first 1024
        // bytes with 3-second timeouts, and the launch succeeds once that read works. Connect
        // SDK's DLNAService instead sends the address to the TV over UPnP and reports the TV's
        // answer.
        new Thread(() -> {
            try {
                URLConnection connection = new URL(mediaInfo.getUrl()).openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                connection.setRequestProperty("User-Agent", USER_AGENT);
                try (InputStream body = connection.getInputStream()) {
                    body.read(new byte[1024]);
                }
            } catch (Exception e) {
                error(listener, "Cannot open " + mediaInfo.getUrl() + ": " + e);
                return;
            }
            handler.post(() -> launch(mediaInfo, shouldLoop, listener));
        }).start();
    }

    private synchronized void launch(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        this.mediaInfo = mediaInfo;
        loop = shouldLoop;
        position = 0;
        setState(PlayStateStatus.Playing);
        for (MediaInfoListener l : mediaInfoListeners) success(l, mediaInfo);
        success(listener, new MediaLaunchObject(this));
    }

    @Override
    public synchronized void getMediaInfo(MediaInfoListener listener) {
        if (mediaInfo == null) error(listener, "No media loaded");
        else success(listener, mediaInfo);
    }

    @Override
    public synchronized ServiceSubscription<MediaInfoListener> subscribeMediaInfo(MediaInfoListener listener) {
        if (mediaInfo != null) success(listener, mediaInfo);
        return new ServiceSubscription<>(mediaInfoListeners, listener);
    }

    @Override
    public synchronized void play(ResponseListener<Object> listener) {
        if (!loaded(listener)) return;
        if (state != PlayStateStatus.Playing) {
            if (state == PlayStateStatus.Finished) position = 0;
            setState(PlayStateStatus.Playing);
        }
        success(listener, null);
    }

    @Override
    public synchronized void pause(ResponseListener<Object> listener) {
        if (state != PlayStateStatus.Playing && state != PlayStateStatus.Paused) {
            error(listener, "Nothing playing");
            return;
        }
        position = position();
        setState(PlayStateStatus.Paused);
        success(listener, null);
    }

    @Override
    public synchronized void stop(ResponseListener<Object> listener) {
        position = 0;
        setState(PlayStateStatus.Idle);
        success(listener, null);
    }

    @Override
    public void rewind(ResponseListener<Object> listener) {
        error(listener, "Not supported");
    }

    @Override
    public void fastForward(ResponseListener<Object> listener) {
        error(listener, "Not supported");
    }

    @Override
    public synchronized void seek(long position, ResponseListener<Object> listener) {
        if (!loaded(listener)) return;
        this.position = Math.max(0, Math.min(position, DURATION_MS));
        setState(state == PlayStateStatus.Finished ? PlayStateStatus.Paused : state);
        success(listener, null);
    }

    @Override
    public synchronized void getDuration(DurationListener listener) {
        success(listener, mediaInfo == null ? 0L : DURATION_MS);
    }

    @Override
    public synchronized void getPosition(PositionListener listener) {
        checkEnd();
        success(listener, position());
    }

    @Override
    public synchronized void getPlayState(PlayStateListener listener) {
        checkEnd();
        success(listener, state);
    }

    @Override
    public synchronized ServiceSubscription<PlayStateListener> subscribePlayState(PlayStateListener listener) {
        success(listener, state);
        return new ServiceSubscription<>(playStateListeners, listener);
    }

    @Override
    public synchronized void getVolume(VolumeListener listener) {
        success(listener, volume);
    }

    @Override
    public synchronized void setVolume(float volume, ResponseListener<Object> listener) {
        float level = Math.max(0f, Math.min(volume, 1f));
        if (level != this.volume) {
            this.volume = level;
            for (VolumeListener l : volumeListeners) success(l, level);
        }
        success(listener, null);
    }

    @Override
    public synchronized ServiceSubscription<VolumeListener> subscribeVolume(VolumeListener listener) {
        success(listener, volume);
        return new ServiceSubscription<>(volumeListeners, listener);
    }

    @Override
    public void back(ResponseListener<Object> listener) {
        stop(listener);
    }

    private boolean loaded(ResponseListener<?> listener) {
        if (mediaInfo == null) error(listener, "No media loaded");
        return mediaInfo != null;
    }

    private long position() {
        if (state != PlayStateStatus.Playing) return position;
        // The position comes from the clock rather than from a renderer query as in Connect SDK.
        // For example, 30000 ms saved plus 5000 ms since the last state change gives 35000 ms,
        // capped at DURATION_MS.
        return Math.min(position + SystemClock.elapsedRealtime() - since, DURATION_MS);
    }

    private synchronized void checkEnd() {
        if (state == PlayStateStatus.Playing && position() >= DURATION_MS) {
            position = loop ? 0 : DURATION_MS;
            setState(loop ? PlayStateStatus.Playing : PlayStateStatus.Finished);
        }
    }

    private void setState(PlayStateStatus newState) {
        since = SystemClock.elapsedRealtime();
        handler.removeCallbacks(endCheck);
        if (newState == PlayStateStatus.Playing) handler.postDelayed(endCheck, DURATION_MS - position);
        if (newState != state) {
            state = newState;
            for (PlayStateListener l : playStateListeners) success(l, newState);
        }
    }

    private <T> void success(ResponseListener<T> listener, T value) {
        if (listener != null) handler.post(() -> listener.onSuccess(value));
    }

    private void error(ResponseListener<?> listener, String message) {
        if (listener != null) handler.post(() -> listener.onError(new ServiceCommandError(message)));
    }
}
