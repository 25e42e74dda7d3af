/*
 * Foreground service that keeps a Connect SDK cast device in use and lets the user control it from
 * a notification and the hardware volume keys. onStartCommand acts only when the static
 * connectedDevice is connected: it takes a wake lock and Wi-Fi lock, subscribes to play state and
 * volume where the device supports them, sets up a remote-volume media session, starts a poll
 * timer and registers the stop and play/pause receivers. The notification's buttons send those
 * same broadcasts back. onDestroy undoes these steps and stops the helper services.
 */
package com.weldedex.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.media.VolumeProviderCompat;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceSubscription;
import com.weldedex.app.R;
import com.weldedex.app.activity.Splash;

import java.util.Timer;

public class CastCommunicationService extends Service {
    /**
     * Created only on API 21 and later, so it can stay null; onDestroy checks for that.
     */
    private MediaSessionCompat mediaSession;
    private Timer timer;
    /**
     * Both subscriptions stay null when the device lacks the matching capability, and are
     * unsubscribed in onDestroy.
     */
    private ServiceSubscription playStateSubscription;
    private ServiceSubscription volumeSubscription;

    /**
     * Static, so it is shared by every instance and by code outside the service; when it is null
     * or disconnected at start, the service sets nothing up.
     */
    public static ConnectableDevice connectedDevice;
    boolean playStatePollPending = false;
    /**
     * Last play state passed to buildNotification; -1 hides the play/pause button, and 10 is set
     * when the device cannot subscribe to play state.
     */
    int playState = -1;

    private PowerManager.WakeLock wakeLock = null;
    private WifiManager.WifiLock wifiLock = null;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancel the poll timer first so no more ticks run while the rest is torn down.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }

        // A device still connected is asked to stop through stopCast before the helper services
        // and locks go.
        if (connectedDevice != null && connectedDevice.isConnected()) {
            stopCast(this);
        }

        // These are stopped whether or not they were running; stopping a service that is not
        // running has no effect.
        stopService(new Intent(this, TranscodeService.class));
        stopService(new Intent(this, ProxyService.class));
        stopService(new Intent(this, LocalMediaService.class));
        stopService(new Intent(this, FFmpegTranscodeService.class));

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (playStateSubscription != null) {
            playStateSubscription.unsubscribe();
        }

        if (volumeSubscription != null) {
            volumeSubscription.unsubscribe();
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which is the case when onStartCommand found no connected device.
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(playPauseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All setup is skipped unless an intent arrived and the static device is connected; then
        // no locks, receivers or notification are created.
        if (intent != null && connectedDevice != null && connectedDevice.isConnected()) {
            // Id 100 is reused by updateNotification, so later calls replace this notification
            // instead of adding one.
            startForeground(100, buildNotification(playState));

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp:CastCommunicationServiceWakeLock");

                if (!wakeLock.isHeld()) {
                    // Timeout of 1000 * 60 * 60 * 24 = 86,400,000 ms, so the wake lock releases
                    // itself after 24 hours if onDestroy has not already done so.
                    wakeLock.acquire(1000 * 60 * 60 * 24);
                }
            }

            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wm != null) {
                // High-performance mode keeps the Wi-Fi radio at full performance while the screen
                // is off.
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "CastCommunicationServiceWifiLock");

                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                    wifiLock.setReferenceCounted(true);
                }
            }

            // With subscription support a CastPlayStateListener is subscribed; without it
            // playState is fixed at 10 and the notification rebuilt with the play icon. Without
            // MediaControl neither happens and playState stays -1, so the button stays hidden.
            boolean canSubscribePlayState = connectedDevice.hasCapability("MediaControl.PlayState.Subscribe");

            MediaControl mediaControl = connectedDevice.getCapability(MediaControl.class);

            if (mediaControl != null) {
                if (canSubscribePlayState) {
                    playStateSubscription = mediaControl.subscribePlayState(new CastPlayStateListener(this));
                } else {
                    playState = 10;
                    updateNotification(playState);
                }
            }

            // One provider is shared by the current-volume and subscription listeners and by the
            // media session, so all three act on the same object.
            CastVolumeProvider castVolumeProvider = new CastVolumeProvider(this, VolumeProviderCompat.VOLUME_CONTROL_ABSOLUTE, 25, 3);

            boolean canGetVolume = connectedDevice.hasCapability("VolumeControl.Get");
            boolean canSubscribeVolume = connectedDevice.hasCapability("VolumeControl.Subscribe");

            VolumeControl volumeControl = connectedDevice.getCapability(VolumeControl.class);

            if (volumeControl != null) {
                if (canGetVolume) {
                    volumeControl.getVolume(new CurrentVolumeListener(this, castVolumeProvider));
                }

                if (canSubscribeVolume) {
                    volumeSubscription = volumeControl.subscribeVolume(new VolumeRefreshListener(this, castVolumeProvider));
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaSession = new MediaSessionCompat(this, "CastCommunicationService");
                // setPlaybackToRemote routes the hardware volume keys to castVolumeProvider
                // instead of the phone's own stream volume while the session is active.
                mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                // The session reports playing at position 0 and speed 0; nothing in this class
                // updates it from playState.
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING, 0, 0f).build());
                mediaSession.setPlaybackToRemote(castVolumeProvider);
                mediaSession.setActive(true);
            }

            timer = new Timer();
            // The first poll runs at once, then every 2500 ms at a fixed rate.
            timer.scheduleAtFixedRate(new PlayStatePollTask(this), 0, 2500);

            IntentFilter filter = new IntentFilter();
            // Action names are prefixed with the package name and must match the intents built in
            // buildNotification.
            filter.addAction(getPackageName() + ".receiver.CastCommunicationServiceStop");
            registerReceiver(stopReceiver, filter);

            IntentFilter filter2 = new IntentFilter();
            filter2.addAction(getPackageName() + ".receiver.CastCommunicationServicePlayPause");
            registerReceiver(playPauseReceiver, filter2);
        }

        return START_NOT_STICKY;
    }

    BroadcastReceiver stopReceiver = new CastStopReceiver(this);

    BroadcastReceiver playPauseReceiver = new CastControlReceiver(this);

    /**
     * Rebuilds the notification for the given state and republishes it under id 100 by calling
     * startForeground again.
     */
    void updateNotification(int state) {
        startForeground(100, buildNotification(state));
    }

    private Notification buildNotification(int state) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_panel);

        Intent playpauseIntent = new Intent(getPackageName() + ".receiver.CastCommunicationServicePlayPause");
        // Both broadcast PendingIntents use request code 0 yet stay distinct, because their
        // intents have different actions.
        PendingIntent playpausePendingIntent = PendingIntent.getBroadcast(this, 0, playpauseIntent, 0);

        contentView.setOnClickPendingIntent(R.id.notificationPlayPauseButton, playpausePendingIntent);

        Intent stopIntent = new Intent(getPackageName() + ".receiver.CastCommunicationServiceStop");
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, 0);

        contentView.setOnClickPendingIntent(R.id.notificationStopButton, stopPendingIntent);

        Intent launcherIntent = new Intent(this, Splash.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launcherIntent, 0);

        // State 2 shows the pause icon; 3, 4 and 10 show the play icon; any other value, including
        // the initial -1, hides the button.
        switch (state) {
            case 2:
                contentView.setViewVisibility(R.id.notificationPlayPauseButton, View.VISIBLE);
                contentView.setImageViewResource(R.id.notificationPlayPauseButton, R.drawable.ic_pause_black_24dp);
                break;

            case 3:
                contentView.setViewVisibility(R.id.notificationPlayPauseButton, View.VISIBLE);
                contentView.setImageViewResource(R.id.notificationPlayPauseButton, R.drawable.ic_play_arrow_black_24dp);
                break;

            case 4:
                contentView.setViewVisibility(R.id.notificationPlayPauseButton, View.VISIBLE);
                contentView.setImageViewResource(R.id.notificationPlayPauseButton, R.drawable.ic_play_arrow_black_24dp);
                break;

            case 10:
                contentView.setViewVisibility(R.id.notificationPlayPauseButton, View.VISIBLE);
                contentView.setImageViewResource(R.id.notificationPlayPauseButton, R.drawable.ic_play_arrow_black_24dp);
                break;

            default:
                contentView.setViewVisibility(R.id.notificationPlayPauseButton, View.GONE);
                break;
        }

        // Falls back to "Unknown" when no device is set or it has no friendly name.
        String content = connectedDevice == null || connectedDevice.getFriendlyName() == null ? "Unknown" : connectedDevice.getFriendlyName();
        contentView.setTextViewText(R.id.notificationContent, getString(R.string.connectsdk_notification_connected, content));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CastCommunicationService");
        builder.setSmallIcon(R.drawable.ic_stat_connected);
        builder.setContent(contentView);
        builder.setContentIntent(pendingIntent);
        builder.setShowWhen(true);
        builder.setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // Channels exist from API 26; the channel is created on every build, and creating one that
        // already exists does not add a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel("CastCommunicationService", "Cast Communication Service", NotificationManager.IMPORTANCE_MIN);
                notificationManager.createNotificationChannel(channel);
            }
        }

        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the user from swiping the notification away.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        return notification;
    }

    /**
     * With media control, the device is asked to stop and CastStopCommandListener gets the result.
     * Without media control, disconnectCast runs directly. If the device is not connected, the
     * service only stops itself.
     */
    void stopCast(Context context) {
        if (connectedDevice != null && connectedDevice.isConnected()) {
            MediaControl mediaControl = connectedDevice.getCapability(MediaControl.class);

            if (mediaControl != null) {
                mediaControl.stop(new CastStopCommandListener(this, context));
            } else {
                disconnectCast(context);
            }
        } else {
            context.stopService(new Intent(context, CastCommunicationService.class));
        }
    }

    /**
     * Leaves the device by pressing Back when it supports that, with CastDisconnectListener
     * handling the result; otherwise it disconnects at once and stops the service. With no
     * connected device it only stops the service.
     */
    void disconnectCast(Context context) {
        if (connectedDevice != null && connectedDevice.isConnected()) {
            boolean canPressBack = connectedDevice.hasCapability("KeyControl.Back");
            KeyControl keyControl = connectedDevice.getCapability(KeyControl.class);

            if (keyControl != null && canPressBack) {
                keyControl.back(new CastDisconnectListener(this, context));
            } else {
                connectedDevice.disconnect();
                context.stopService(new Intent(context, CastCommunicationService.class));
            }
        } else {
            context.stopService(new Intent(context, CastCommunicationService.class));
        }
    }
}
