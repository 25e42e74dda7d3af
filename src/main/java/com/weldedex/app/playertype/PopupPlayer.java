/*
 * Runs a floating video player as a foreground service. Each start reads the media name, URL,
 * type, headers and user agent from the "DB" shared preferences. It then posts a notification
 * whose tap broadcasts a stop action, and adds an overlay window that holds an ExoPlayer view with
 * close and drag buttons. Playback starts through MediaUtils.playMedia, and two receivers handle
 * the stop broadcast and phone-state changes. onDestroy releases the player, removes the window,
 * resets the static callState and unregisters both receivers.
 */
package com.weldedex.app.playertype;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.ui.PlayerView;
import com.weldedex.app.R;
import com.weldedex.app.functions.MediaUtils;

@SuppressLint("ClickableViewAccessibility")
public class PopupPlayer extends Service {

    /**
     * The field is static, so it outlives the service instance; onDestroy resets it to the empty
     * string.
     */
    static String callState;
    View popupView;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    ImageButton closeButton, dragButton;
    ProgressBar progressBar;
    com.google.android.exoplayer2.SimpleExoPlayer player;
    String mediaUrl, mediaType, headers, userAgent;
    /**
     * Both receivers are created along with the service and registered at the end of
     * onStartCommand, only when the intent is not null.
     */
    BroadcastReceiver stopReceiver = new PopupStopReceiver(this);
    BroadcastReceiver phoneStateReceiver = new PopupPhoneStateReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (player != null) {
            player.stop();
            player.release();
        }

        if (windowManager != null && popupView != null)
            windowManager.removeView(popupView);

        if (PopupPlayer.callState != null && !PopupPlayer.callState.equals(""))
            PopupPlayer.callState = "";

        // unregisterReceiver throws for a receiver that was never registered, as after a start
        // with a null intent. The catch lets onDestroy still reach stopForeground.
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(phoneStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopForeground(true);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent skips all setup, including the notification, the window and receiver
        // registration.
        if (intent != null) {

            String mediaName;
            PendingIntent pendingStopIntent;
            // Missing keys read as empty strings. An empty URL later makes the service stop itself
            // right after the window is added.
            SharedPreferences prefs = getSharedPreferences("DB", Context.MODE_PRIVATE);
            mediaName = prefs.getString("PopupPlayer_MediaName", "");
            mediaUrl = prefs.getString("PopupPlayer_MediaUrl", "");
            mediaType = prefs.getString("PopupPlayer_MediaType", "");
            headers = prefs.getString("PopupPlayer_Headers", "");
            userAgent = prefs.getString("PopupPlayer_UserAgent", "");


            Intent stopIntent = new Intent(getPackageName() + ".receiver.PopupPlayerStop");
            // Tapping the notification sends the same broadcast action that stopReceiver is
            // registered for, which closes the popup.
            pendingStopIntent = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "PopupPlayer");
            mBuilder.setContentTitle(mediaName);
            mBuilder.setContentText(getString(R.string.standoutplayer_NotificationMessage));
            mBuilder.setSmallIcon(R.drawable.ic_stat_popupplayer);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pendingStopIntent);
            mBuilder.setShowWhen(true);
            mBuilder.setWhen(System.currentTimeMillis());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // The channel id must match the "PopupPlayer" id given to the builder, so that
                    // Android O and later can post the notification. IMPORTANCE_MIN keeps the
                    // channel quiet.
                    NotificationChannel mChannel = new NotificationChannel("PopupPlayer", "Popup Player", NotificationManager.IMPORTANCE_MIN);
                    notificationManager.createNotificationChannel(mChannel);
                }

            }

            Notification notification = mBuilder.build();
            // FLAG_NO_CLEAR keeps the notification from being swiped away. Id 2 keeps it apart
            // from notification id 1, which BackgroundPlayer posts.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(2, notification);

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            if (layoutInflater != null) {

                // A second start replaces the window and the player that are already open.
                if (player != null) {
                    player.stop();
                    player.release();
                }
                if (windowManager != null && popupView != null)
                    windowManager.removeView(popupView);

                popupView = layoutInflater.inflate(R.layout.popup_player, null);
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

                // TYPE_APPLICATION_OVERLAY is required from Android O on, and older releases use
                // TYPE_PHONE. FLAG_NOT_FOCUSABLE lets key input go to whatever is behind the
                // popup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                else
                    layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

                layoutParams.gravity = Gravity.TOP | Gravity.START;
                // Because of the gravity above, x and y are pixel offsets from the top-left corner
                // of the screen.
                layoutParams.x = 5;
                layoutParams.y = 5;

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                // The width is two thirds of the shorter side of the screen, so it fits in either
                // orientation. On a 1080 by 1920 screen it is 1080 * 2 / 3 = 720 pixels.
                if (screenWidth > screenHeight)
                    layoutParams.width = screenHeight * 2 / 3;
                else
                    layoutParams.width = screenWidth * 2 / 3;

                windowManager.addView(popupView, layoutParams);

                closeButton = popupView.findViewById(R.id.closeButton);
                closeButton.setOnClickListener(new PopupStopClickListener(this));

                dragButton = popupView.findViewById(R.id.dragButton);
                dragButton.setOnTouchListener(new PopupDragListener(this));

                // With an empty URL no player is created, and the service asks to stop itself; its
                // onDestroy then removes the window.
                if (mediaUrl.equals(""))
                    stopService(new Intent(PopupPlayer.this, PopupPlayer.class));
                else {

                    progressBar = popupView.findViewById(R.id.progressBar);

                    PlayerView playerView = popupView.findViewById(R.id.playerView);
                    playerView.requestFocus();
                    playerView.setControllerVisibilityListener(new ControlVisibilityListener(this));

                    // The bandwidth meter feeds adaptive track selection, so the player can switch
                    // stream variants to match the measured throughput.
                    com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter =
                            new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
                    com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory =
                            new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);

                    player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this, new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory));
                    player.addListener(new PopupPlayerEventListener(this));

                    playerView.setPlayer(player);

                    MediaUtils.playMedia(this, player, mediaUrl, mediaType, headers, userAgent, "true");

                }

            } else {
                // Without a layout inflater nothing can be shown, so the service stops at once.
                stopService(new Intent(PopupPlayer.this, PopupPlayer.class));
            }

            IntentFilter stopFilter = new IntentFilter();
            stopFilter.addAction(getPackageName() + ".receiver.PopupPlayerStop");
            registerReceiver(stopReceiver, stopFilter);

            IntentFilter phoneStateFilter = new IntentFilter();
            phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            registerReceiver(phoneStateReceiver, phoneStateFilter);

        }

        // START_NOT_STICKY means the system does not restart the service after killing it, so a
        // killed popup stays closed.
        return START_NOT_STICKY;

    }

    /**
     * Read access to the static callState.
     */
    static String getCallState() {
        return callState;
    }

}
