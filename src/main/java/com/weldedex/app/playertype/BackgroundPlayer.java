/*
 * Foreground service that plays one media item with ExoPlayer in the background. onStartCommand
 * reads the item from the intent extras, broadcasts a "started" status and posts a non-clearable
 * notification whose tap sends the stop action this service registers for. It then starts playback
 * through MediaUtils.playMedia. When a cast device is connected and HeadSet is "true", it
 * subscribes to the device's play state and schedules a one-second ControlPollTask; otherwise it
 * schedules a ten-second StatusUpdateTask for the URL. onDestroy releases the player, timers,
 * subscription and receivers, then broadcasts "stopped".
 */
package com.weldedex.app.playertype;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceSubscription;
import com.weldedex.app.R;
import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.functions.UrlChecker;
import com.weldedex.app.service.CastCommunicationService;

import java.util.Timer;

public class BackgroundPlayer extends Service {
    /**
     * -1 matches no case in syncPosition, so that method does nothing until this holds one of the
     * handled values.
     */
    int playbackState = -1;
    boolean wasPlaying = false;
    /**
     * When set, one case-3 pass of syncPosition skips the auto-pause and clears this flag.
     */
    boolean suppressAutoPause = false;
    boolean statusUpdateRunning = false;

    /**
     * Static and read through getCallState. onDestroy resets a non-empty value to "".
     */
    static String callState;

    /**
     * Static and public, so these can be read without a service reference. Each start overwrites
     * them, and mediaName becomes null when its extra is missing.
     */
    public static String mediaName = "";
    public static String fullTitle = "";

    String mediaNo;
    String mediaUrl;
    String mediaType;
    String headers;
    String userAgent;

    /**
     * A java.util.Timer cannot be reused once cancelled, so onDestroy cancels both timers and
     * nulls them.
     */
    private Timer positionTimer = new Timer();
    private ServiceSubscription playStateSubscription;
    Timer urlTimer = new Timer();

    com.google.android.exoplayer2.SimpleExoPlayer player;
    Notification notification;
    NotificationCompat.Builder notificationBuilder;

    BroadcastReceiver stopReceiver = new StopServiceReceiver(this);
    BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent nothing is set up and no receiver is registered. onDestroy's try
        // blocks absorb the resulting unregister failures.
        if (intent != null) {
            mediaNo = intent.getStringExtra("MediaNo");
            mediaName = intent.getStringExtra("MediaName");
            mediaUrl = intent.getStringExtra("MediaUrl");
            mediaType = intent.getStringExtra("MediaType");
            headers = intent.getStringExtra("Headers");
            userAgent = intent.getStringExtra("UserAgent");

            // AutoStart and HeadSet are compared as strings, and a missing extra counts as
            // "false".
            String autoStart = intent.getStringExtra("AutoStart");
            if (autoStart == null) {
                autoStart = "false";
            }

            String headSetSetting = intent.getStringExtra("HeadSet");
            if (headSetSetting == null) {
                headSetSetting = "false";
            }

            fullTitle = getString(R.string.app_name);

            Intent statusIntent;
            statusIntent = new Intent();
            // onDestroy sends this same action with Status "stopped" and an empty FullTitle.
            statusIntent.setAction(getPackageName() + ".receiver.backgroundPlayerStatus");
            statusIntent.putExtra("MediaNo", mediaNo);
            statusIntent.putExtra("MediaName", mediaName);
            statusIntent.putExtra("FullTitle", fullTitle);
            statusIntent.putExtra("Status", "started");

            sendBroadcast(statusIntent);

            PendingIntent contentIntent;
            Intent stopIntent;

            stopIntent = new Intent(getPackageName() + ".receiver.BackgroundPlayerStop");
            // A tap on the notification fires the stop broadcast that stopReceiver is registered
            // for below, instead of opening a screen.
            contentIntent = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = new NotificationCompat.Builder(this, "BackgroundPlayer");
            notificationBuilder.setTicker(getString(R.string.playerservice_Ticker));
            notificationBuilder.setContentTitle(mediaName);
            notificationBuilder.setContentText(getString(R.string.playerservice_ContentText));
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_backgroudplayer);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setShowWhen(true);
            notificationBuilder.setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            // From Android O on, a channel whose id matches the builder's "BackgroundPlayer" must
            // exist before the notification is posted. IMPORTANCE_MIN makes it a minimal-priority
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(new NotificationChannel("BackgroundPlayer", "Background Player", NotificationManager.IMPORTANCE_MIN));
                }
            }

            notification = notificationBuilder.build();

            // keep the notification from being cleared by the user
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // Id 1 names this notification, and stopForeground(true) in onDestroy removes it.
            startForeground(1, notification);

            com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory);

            // A second start replaces the player that is already playing.
            if (player != null) {
                player.stop();
                player.release();
            }
            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            player.addListener(new PlayerStateListener(this));

            MediaUtils.playMedia(this, player, mediaUrl, mediaType, headers, userAgent, autoStart);

            // Following the remote device needs all three conditions: a device, a live connection
            // and HeadSet "true". Otherwise the URL check runs instead.
            if (CastCommunicationService.connectedDevice != null && CastCommunicationService.connectedDevice.isConnected() && headSetSetting.equals("true")) {
                MediaControl mediaPlayerControl = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
                if (mediaPlayerControl != null) {
                    mediaPlayerControl.getPlayState(new PlayStateUpdater(this));
                    // The previous subscription is dropped before it is replaced, so only one
                    // play-state subscription stays live.
                    if (playStateSubscription != null) {
                        playStateSubscription.unsubscribe();
                    }
                    playStateSubscription = mediaPlayerControl.subscribePlayState(new PlayStateTracker(this));

                    // The first run comes after one second, and later runs follow every second.
                    positionTimer.schedule(new ControlPollTask(this, mediaPlayerControl), 1000, 1000);
                }
            }
            else {
                startUrlCheck();
            }

            IntentFilter filter;

            filter = new IntentFilter();
            filter.addAction(getPackageName() + ".receiver.BackgroundPlayerStop");
            registerReceiver(stopReceiver, filter);

            filter = new IntentFilter();
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            registerReceiver(phoneStateReceiver, filter);
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (player != null) {
            wasPlaying = false;
            player.stop();
            player.release();
        }
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
        if (urlTimer != null) {
            urlTimer.cancel();
            urlTimer = null;
        }
        if (playStateSubscription != null) {
            playStateSubscription.unsubscribe();
        }
        if (callState != null && !callState.equals("")) {
            callState = "";
        }

        // Unregistering a receiver that was never registered throws IllegalArgumentException. Each
        // call is wrapped on its own so that one failure skips neither the other call nor the
        // steps after it.
        try {
            unregisterReceiver(stopReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(phoneStateReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        stopForeground(true);

        Intent statusIntent;
        statusIntent = new Intent();
        statusIntent.setAction(getPackageName() + ".receiver.backgroundPlayerStatus");
        statusIntent.putExtra("MediaNo", mediaNo);
        statusIntent.putExtra("MediaName", mediaName);
        statusIntent.putExtra("FullTitle", "");
        statusIntent.putExtra("Status", "stopped");

        sendBroadcast(statusIntent);
    }

    private void startUrlCheck() {
        if (URLUtil.isValidUrl(mediaUrl) && URLUtil.isHttpUrl(mediaUrl)) {
            if (!Patterns.WEB_URL.matcher(mediaUrl).matches()) {
                return;
            }

            UrlChecker urlChecker = new UrlChecker(mediaUrl);
            urlTimer.schedule(new StatusUpdateTask(this, urlChecker), 0, 10 * 1000);
        }
    }

    /**
     * Branches on playbackState using the remote MediaControl. Cases 0 and 1 do nothing. Cases 2
     * and 4 request the remote position with different listeners. Case 3 pauses the local player
     * if wasPlaying is set and it is set to play. suppressAutoPause lets exactly one case-3 pass
     * skip that pause before it clears itself.
     */
    final void syncPosition(MediaControl mediaPlayerControl) {
        switch (playbackState) {
            case 0:
            case 1:
                break;
            case 2:
                mediaPlayerControl.getPosition(new PositionSyncListener(this, mediaPlayerControl));
                break;
            case 3:
                if (!suppressAutoPause) {
                    if (wasPlaying) {
                        if (player.getPlayWhenReady()) {
                            player.setPlayWhenReady(false);
                        }
                    }
                }
                else {
                    suppressAutoPause = false;
                }
                break;
            case 4:
                mediaPlayerControl.getPosition(new PositionCheckListener(this));
                break;
        }
    }

    static String getCallState() {
        return callState;
    }
}
