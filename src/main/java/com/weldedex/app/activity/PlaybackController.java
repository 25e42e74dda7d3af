/*
 * Activity that remote-controls media playing on the device held in
 * CastCommunicationService.connectedDevice, through play, seek and live buttons, a seek bar and an
 * options menu. onResume subscribes to media info and play state where the device supports them
 * and starts two timers, a 5 s media-info task and a 1 s progress task; onPause drops the
 * subscriptions, cancels both timers and finishes the activity. Listener and callback objects in
 * this package are built with a reference to this activity. The package-private flags, holder
 * arrays and methods such as applyMediaInfo, applyPlayState and updateProgress are the state and
 * entry points they can reach.
 */
package com.weldedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.connectsdk.core.ImageInfo;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceSubscription;
import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaLauncher;
import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.playertype.BackgroundPlayer;
import com.weldedex.app.service.CastCommunicationService;
import com.weldedex.app.service.FFmpegTranscodeService;
import com.weldedex.app.service.LocalMediaService;
import com.weldedex.app.service.ProxyService;
import com.weldedex.app.service.TranscodeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaybackController extends AppCompatActivity {
    private SharedPreferences prefs;
    ImageButton playButton, liveButton;
    ImageView coverView;
    private SeekBar positionBar;
    TextView displayView, positionView;
    private TextView durationView;
    private Timer slowTimer, progressTimer;
    private ServiceSubscription mediaInfoSubscription;
    private ServiceSubscription playStateSubscription;
    /**
     * Each Requested flag is set just before its device request goes out, so later timer ticks
     * send no second request while it stays true; userSeeking keeps updateProgress from moving the
     * bar and position labels.
     */
    boolean mediaInfoRequested = false, playStateRequested = false, durationRequested = false, positionRequested = false, castReady = false, userSeeking = false;
    /**
     * Decided once in onCreate from whether TranscodeService is running; it makes updateProgress
     * use the service's duration and offset, and makes seekTo restart the cast instead of seeking.
     */
    private boolean transcoding = false;
    /**
     * One-element arrays whose index 0 holds the latest duration and position in seconds; duration
     * starts at -1, which updateProgress shows as unknown or live length.
     */
    int[] durationHolder = {-1}, positionHolder = {0};
    /**
     * durationSeconds and positionSeconds keep the values computed by the last updateProgress;
     * playState holds a PlayStateStatus ordinal, -1 before any state arrives, or 10 when the
     * device cannot report play state.
     */
    int durationSeconds = 0, positionSeconds = 0, playState = -1;
    /**
     * lastCoverUrl is the cover last given to the image loader; the other three come from device
     * media info and win over the CastPlayer_ preferences when non-empty.
     */
    private String lastCoverUrl = "", mediaTitle = "", mediaUrl = "", coverUrl = "";
    MenuItem batteryMenuItem = null;

    @Override
    public void onBackPressed() {
        // Ends only this activity; nothing is sent to the cast device.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("DB", Context.MODE_PRIVATE);
        // The theme is set before setContentView because views inflated by that call take their
        // look from the current theme.
        if (prefs.getBoolean("UseDarkTheme", false))
            setTheme(R.style.BlackTheme);
        setContentView(R.layout.activity_playbackcontroller);

        //Enable Fullscreen Mode
        AppUtils.setFullScreen(true, getWindow());

        //Add Back Button to Controller
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        //Add Forward Button
        ImageButton forwardButton = findViewById(R.id.forwardButton);
        forwardButton.setOnClickListener(new PlaybackSeekForwardListener(this));
        liveButton = findViewById(R.id.liveButton);
        liveButton.setOnClickListener(new AddWeekClickListener(this));

        //Add Play Button
        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new PlaybackToggleClickListener(this));

        //Add Replay Button
        ImageButton replayButton = findViewById(R.id.replayButton);
        replayButton.setOnClickListener(new PlaybackSeekBackClickListener(this));

        //Set Dark Theme if enabled
        if (prefs.getBoolean("UseDarkTheme", false)) {
            // The four round buttons get the dark circle background under the same preference that
            // chose the theme.
            forwardButton.setBackground(ContextCompat.getDrawable(PlaybackController.this, R.drawable.background_circle_dark));
            liveButton.setBackground(ContextCompat.getDrawable(PlaybackController.this, R.drawable.background_circle_dark));
            playButton.setBackground(ContextCompat.getDrawable(PlaybackController.this, R.drawable.background_circle_dark));
            replayButton.setBackground(ContextCompat.getDrawable(PlaybackController.this, R.drawable.background_circle_dark));
        }

        //Media Cover
        coverView = findViewById(R.id.mediaCover);

        //Seek Bar
        positionBar = findViewById(R.id.positionBar);
        positionBar.setOnSeekBarChangeListener(new PlaybackSeekBarListener(this));

        //Display View
        displayView = findViewById(R.id.mediaDisplay);
        durationView = findViewById(R.id.mediaDuration);
        positionView = findViewById(R.id.mediaPosition);

        //Image Loader Configuration
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Cover loads run on low-priority threads in LIFO order, so the most recently requested
        // cover is fetched before older queued ones.
        config.threadPriority(Thread.MIN_PRIORITY);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        //Initialize Image Loader with configuration
        ImageLoader.getInstance().init(config.build());

        //Check for Transcode Service
        if (AppUtils.isServiceRunning(PlaybackController.this, TranscodeService.class))
            transcoding = true;

        //Ignore Battery Optimizations
        new Handler().postDelayed(new PlaybackBatteryOptimizationRunnable(this), 500);
    }

    //On Menu Create
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.playbackcontroller_menu, menu);

        //Enable Menu for Chromecast
        if (CastCommunicationService.connectedDevice != null && CastCommunicationService.connectedDevice.getConnectedServiceNames().contains("Chromecast")) {
            // The first menu item is shown only when the connected device's service names include
            // the one checked here.
            MenuItem headset = menu.getItem(0);
            headset.setVisible(true);
        }
        // Index 2 is kept in batteryMenuItem and shown only while battery optimizations are not
        // ignored for the app.
        batteryMenuItem = menu.getItem(2);

        if (!AppUtils.isBatteryOptimizationIgnored(PlaybackController.this))
            batteryMenuItem.setVisible(true);

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From Lollipop on, keys take the default path; below it the volume keys are sent to the
        // cast device instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onKeyDown(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                //Cast Device
                ConnectableDevice connectedDevice = CastCommunicationService.connectedDevice;
                if (connectedDevice != null && connectedDevice.isConnected()) {
                    boolean hasGet = CastCommunicationService.connectedDevice.hasCapability("VolumeControl.Get");
                    boolean hasSet = CastCommunicationService.connectedDevice.hasCapability("VolumeControl.Set");
                    VolumeControl volumeControl = CastCommunicationService.connectedDevice.getCapability(VolumeControl.class);
                    if (volumeControl != null && hasGet && hasSet) {
                        // The current volume is requested and delivered to VolumeUpListener, which
                        // is built with the same VolumeControl; nothing happens unless the device
                        // offers both get and set.
                        volumeControl.getVolume(new VolumeUpListener(PlaybackController.this, volumeControl));
                    }
                }
                // Returns true whether or not a device was adjusted, so on these versions the
                // volume key never reaches the system.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                //Cast Device
                ConnectableDevice connectedDevice = CastCommunicationService.connectedDevice;
                if (connectedDevice != null && connectedDevice.isConnected()) {
                    boolean hasGet = CastCommunicationService.connectedDevice.hasCapability("VolumeControl.Get");
                    boolean hasSet = CastCommunicationService.connectedDevice.hasCapability("VolumeControl.Set");
                    VolumeControl volumeControl = CastCommunicationService.connectedDevice.getCapability(VolumeControl.class);
                    if (volumeControl != null && hasGet && hasSet) {
                        volumeControl.getVolume(new VolumeDownListener(PlaybackController.this, volumeControl));
                    }
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    //On Menu Item Selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ConnectableDevice connectedDevice = CastCommunicationService.connectedDevice;
        // Falls back to Unknown with no device or no friendly name; the name only feeds the
        // user-agent key below.
        String deviceName = "Unknown";
        if (connectedDevice != null && connectedDevice.getFriendlyName() != null)
            deviceName = CastCommunicationService.connectedDevice.getFriendlyName();

        String castMediaTitle = prefs.getString("CastPlayer_MediaName", "");
        // Values from the current media info take priority; the CastPlayer_ preferences fill in
        // wherever a field is still empty.
        if (!mediaTitle.equals(""))
            castMediaTitle = mediaTitle;
        String castCoverUrl = prefs.getString("CastPlayer_ThumbUrl", "");
        if (!coverUrl.equals(""))
            castCoverUrl = coverUrl;
        String castMediaUrl = prefs.getString("CastPlayer_MediaUrl", "");
        if (!mediaUrl.equals(""))
            castMediaUrl = mediaUrl;
        String castHeaders = "";
        // Cookies stored for the media URL are wrapped as a JSON object such as {"Cookie":"a=1"};
        // with no cookies castHeaders stays empty.
        String requestCookies = CookieManager.getInstance().getCookie(castMediaUrl);
        if (requestCookies != null) {
            JSONObject headersObject = new JSONObject();
            try {
                headersObject.put("Cookie", requestCookies);
                castHeaders = headersObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The stored user agent is looked up per device, keyed by AppUtils.md5Hex of its name, so
        // two devices with the same name share one entry.
        String castUserAgent = prefs.getString("CastUserAgent-" + AppUtils.md5Hex(deviceName), "");

        //Add loaded subtitles
        String filesJSONData = prefs.getString("CastPlayer_SubtitleFiles", "[]");
        List<app.adapter.SubtitleEntry> files = new ArrayList<>();
        // Each entry needs SubtitleName, SubtitleUrl, Headers and UserAgent; the first bad entry
        // ends parsing but keeps those read before it, and an unparsable array leaves the list
        // empty.
        try {
            JSONArray jsonarray = new JSONArray(filesJSONData);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String name = jsonobject.getString("SubtitleName");
                String path = jsonobject.getString("SubtitleUrl");
                String headers = jsonobject.getString("Headers");
                String userAgent = jsonobject.getString("UserAgent");
                app.adapter.SubtitleEntry entry = new app.adapter.SubtitleEntry(name, path, headers, userAgent);
                files.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (item.getItemId()) {
            case android.R.id.home: {
                //End Activity
                onBackPressed();
                break;
            }
            case R.id.action_headset: {
                //Play on Headset
                if (castMediaTitle != null && !castMediaTitle.equals("") && castMediaUrl != null && !castMediaUrl.equals("")) {
                    //Stop Background Player if running
                    if (AppUtils.isServiceRunning(PlaybackController.this, BackgroundPlayer.class)) {
                        // A running background player is stopped by this item; the dialog appears
                        // only when none is running and the cast has a known positive duration.
                        stopService(new Intent(PlaybackController.this, BackgroundPlayer.class));
                        Toast.makeText(PlaybackController.this, getString(R.string.controller_headset_Stopped), Toast.LENGTH_SHORT).show();
                    } else if (durationSeconds > 0) {
                        //Options Dialog
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setTitle(getString(R.string.action_Headset));
                        dialog.setMessage(getString(R.string.controller_headset_Message));
                        // OK passes the resolved URL, title, cookie headers and user agent to
                        // HeadsetPlayerDialogListener.
                        dialog.setPositiveButton(android.R.string.ok, new HeadsetPlayerDialogListener(PlaybackController.this, castMediaUrl, castMediaTitle, castHeaders, castUserAgent));
                        dialog.setNegativeButton(android.R.string.cancel, new NoOpPlaybackDialogListener(PlaybackController.this));
                        dialog.show();
                    } else {
                        // Reached with durationSeconds 0 or -1, for example for a live stream or a
                        // non-transcoded stream.mpeg URL, where updateProgress stores -1.
                        Toast.makeText(PlaybackController.this, getString(R.string.controller_headset_Error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PlaybackController.this, getString(R.string.controller_headset_DeviceError), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.action_subtitle: {
                //Subtitle Selection
                if (connectedDevice != null && connectedDevice.isConnected()) {
                    boolean hasSRTSubtitlePlayer = connectedDevice.hasCapability("MediaPlayer.Subtitle.SRT");
                    boolean hasWebVTTSubtitlePlayer = connectedDevice.hasCapability("MediaPlayer.Subtitle.WebVTT");
                    // The device must accept SRT or WebVTT subtitles, and title, cover and media
                    // URL must all be non-empty before storage permission is checked.
                    if (!hasSRTSubtitlePlayer && !hasWebVTTSubtitlePlayer) {
                        Toast.makeText(PlaybackController.this, getString(R.string.controller_subtitle_DeviceError), Toast.LENGTH_LONG).show();
                    } else if (castMediaTitle != null && !castMediaTitle.equals("") && castCoverUrl != null && !castCoverUrl.equals("") && castMediaUrl != null && !castMediaUrl.equals("")) {
                        //Manage Storage Permission
                        if (!MediaUtils.hasStoragePermissions(PlaybackController.this)) {
                            MediaUtils.showPermissionDialog(PlaybackController.this);
                        } else {
                            //Options Dialog
                            List<CharSequence> options = new ArrayList<>();
                            for (app.adapter.SubtitleEntry file : files) {
                                options.add(file.getName());
                            }
                            // Rows are the stored subtitles, then Local, then Remove; with two
                            // stored files the dialog has four rows, Local at position 2 and
                            // Remove at 3.
                            options.add(getString(R.string.controller_subtitle_menu_Local));
                            options.add(getString(R.string.controller_subtitle_menu_Remove));
                            final CharSequence[] optionFiles = options.toArray(new CharSequence[options.size()]);

                            //Build Dialog
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setTitle(getString(R.string.controller_subtitle_Title));
                            // The listener gets the same files list the row names came from, so
                            // positions below files.size() match those entries.
                            dialog.setItems(optionFiles, new PlaybackOptionClickListener(PlaybackController.this, files, castMediaTitle, castCoverUrl, castMediaUrl, castHeaders, castUserAgent));
                            dialog.setNegativeButton(android.R.string.cancel, new DismissClickListener(PlaybackController.this));
                            dialog.show();
                        }
                    } else {
                        Toast.makeText(PlaybackController.this, getString(R.string.controller_subtitle_DeviceError) , Toast.LENGTH_LONG).show();
                    }
                }
                // With no connected device this item does nothing.
                break;
            }
            case R.id.action_stop: {
                //Stop All Services
                if (slowTimer != null) {
                    // Timers are cancelled first so no new tick queries the device while the
                    // services and the cast are being stopped.
                    slowTimer.cancel();
                    slowTimer = null;
                }
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                stopService(new Intent(PlaybackController.this, TranscodeService.class));
                stopService(new Intent(PlaybackController.this, ProxyService.class));
                stopService(new Intent(PlaybackController.this, LocalMediaService.class));
                stopService(new Intent(PlaybackController.this, FFmpegTranscodeService.class));
                // stopAll then stops playback on the device or leaves the cast.
                stopAll();
                break;
            }
            case R.id.action_batteryOptimizations: {
                Intent batteryIntent = new Intent(PlaybackController.this, BatteryOptimization.class);
                startActivity(batteryIntent);
                // The controller closes after opening BatteryOptimization.
                finish();
                break;
            }
            default: {
                break;
            }
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        //Stop Subscriptions
        if (mediaInfoSubscription != null)
            mediaInfoSubscription.unsubscribe();
        // Subscriptions and timers are released here because onResume creates fresh ones on each
        // resume.
        if (playStateSubscription != null)
            playStateSubscription.unsubscribe();
        //Stop Timers
        if (slowTimer != null) {
            slowTimer.cancel();
            // A cancelled Timer cannot accept new tasks, which is why onResume builds new Timer
            // objects instead of reusing these.
            slowTimer = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // The activity finishes whenever it is paused, so leaving it ends the controller rather
        // than keeping it in the back stack.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Start Subscriptions
        ConnectableDevice connectedDevice = CastCommunicationService.connectedDevice;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            // Each subscription is made only when the device has the capability object and also
            // lists the matching Subscribe capability string.
            boolean hasMediaInfo = CastCommunicationService.connectedDevice.hasCapability("MediaPlayer.MediaInfo.Subscribe");
            boolean hasPlayState = CastCommunicationService.connectedDevice.hasCapability("MediaControl.PlayState.Subscribe");
            MediaControl mediaControl = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
            MediaPlayer mediaPlayer = CastCommunicationService.connectedDevice.getCapability(MediaPlayer.class);
            if (mediaPlayer != null && hasMediaInfo) {
                mediaInfoSubscription = mediaPlayer.subscribeMediaInfo(new MediaInfoCallback(PlaybackController.this));
            }
            if (mediaControl != null && hasPlayState) {
                playStateSubscription = mediaControl.subscribePlayState(new PlayStateCallback(PlaybackController.this));
            }
        }
        //Start Timers
        slowTimer = new Timer();
        // Both timers fire at once and then every 5 s for media info and every 1 s for progress;
        // TimerTask bodies run on each Timer's own thread.
        slowTimer.scheduleAtFixedRate(new MediaInfoTimerTask(PlaybackController.this), 0L, 5000L);
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new ProgressTimerTask(PlaybackController.this), 0L, 1000L);
    }

    //Update Player Timer
    final void updateProgress() {
        ConnectableDevice connectedDevice = CastCommunicationService.connectedDevice;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            // Each value is requested only if its capability is listed and no request of that kind
            // is pending; replies arrive later, so this tick draws on the holders as they are now.
            boolean hasPlayState = CastCommunicationService.connectedDevice.hasCapability("MediaControl.PlayState");
            boolean hasDuration = CastCommunicationService.connectedDevice.hasCapability("MediaControl.Duration");
            boolean hasPosition = CastCommunicationService.connectedDevice.hasCapability("MediaControl.Position");
            MediaControl mediaControl = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
            if (mediaControl != null) {
                if (hasPlayState) {
                    //Get Play State
                    if (!playStateRequested) {
                        playStateRequested = true;
                        mediaControl.getPlayState(new PlaybackStateListener(PlaybackController.this));
                    }
                } else {
                    // Without play-state support playState is forced to 10, which togglePlayback
                    // treats as play-only.
                    playState = 10;
                    playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                }
                if (hasDuration) {
                    //Get Duration
                    if (!durationRequested) {
                        durationRequested = true;
                        mediaControl.getDuration(new PlaybackDurationListener(PlaybackController.this));
                    }
                }
                if (hasPosition) {
                    //Get Position
                    if (!positionRequested) {
                        positionRequested = true;
                        mediaControl.getPosition(new PlaybackPositionListener(PlaybackController.this));
                    }
                }

                //Process Duration and Position
                int duration = durationHolder[0];
                // Both values are in seconds; the duration holder reads -1 until a reply changes
                // it.
                int position = positionHolder[0];
                // With transcoding, length and offset come from TranscodeService: a device
                // position of 20 plus a stored start of 300 shows 320, since seekTo writes each
                // new start there. Without transcoding the length is forced to -1 and shows as
                // live.
                if (mediaUrl.contains(":3491/stream.mpeg")) {
                    if (transcoding) {
                        duration = (int) com.weldedex.app.service.TranscodeService.duration;
                        position = positionHolder[0] + (int) com.weldedex.app.service.TranscodeService.position;
                    } else {
                        duration = -1;
                        position = positionHolder[0];
                    }
                }
                // Kept for addTime and the headset check before the local position is adjusted
                // below.
                durationSeconds = duration;
                positionSeconds = position;
                if (duration > 0) {
                    positionBar.setMax(duration);
                    if (position > duration)
                        position %= duration;
                    // The bar is left alone while the user is dragging it.
                    if (!userSeeking && position <= duration)
                        positionBar.setProgress(position);
                    positionBar.setEnabled(true);
                    // formatDuration takes milliseconds, hence the factor 1000; 125 s becomes
                    // 125000.
                    durationView.setText(MediaUtils.formatDuration(duration * 1000));
                } else {
                    // For unknown or live length the bar is filled and disabled; the label reads
                    // Live only if the device reports a position.
                    positionBar.setMax(100);
                    positionBar.setProgress(100);
                    positionBar.setEnabled(false);
                    if (hasPosition) {
                        durationView.setText(getString(R.string.media_Live));
                    } else {
                        durationView.setText(MediaUtils.formatDuration(0));
                    }
                }
                // Both labels show the same position and stay frozen during a drag.
                if (!userSeeking) {
                    displayView.setText(MediaUtils.formatDuration(position * 1000));
                    positionView.setText(MediaUtils.formatDuration(position * 1000));
                }
            }
        }
    }

    //Toggle Playback
    final void togglePlayback() {
        ConnectableDevice connectedDevice = CastCommunicationService.connectedDevice;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            MediaControl mediaControl = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
            if (mediaControl != null) {
                // playState holds the ordinal from applyPlayState: 2 sends pause and 3 sends play,
                // each with a listener built on this activity; 10 sends play with no listener;
                // other values do nothing.
                switch (playState) {
                    case 2: {
                        //Pause
                        mediaControl.pause(new PlayIconResponseListener(PlaybackController.this));
                        break;
                    }
                    case 3: {
                        //Play
                        mediaControl.play(new PauseIconResponseListener(PlaybackController.this));
                        break;
                    }
                    case 10: {
                        //Play
                        playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                        mediaControl.play(null);
                        break;
                    }
                }
            }
        }
    }

    //Reset Playback
    private void stopAll() {
        ConnectableDevice connectedDevice = CastCommunicationService.connectedDevice;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            MediaControl mediaControl = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
            if (mediaControl != null) {
                // Stopping is reported to PlaybackResetListener; a device without MediaControl
                // goes straight to exitCast, and with no connected device the activity just
                // finishes.
                mediaControl.stop(new PlaybackResetListener(PlaybackController.this));
            } else {
                exitCast();
            }
        } else {
            finish();
        }
    }

    //Get Media Data
    final void requestMediaInfo() {
        ConnectableDevice connectedDevice = CastCommunicationService.connectedDevice;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            boolean hasMediaInfo = CastCommunicationService.connectedDevice.hasCapability("MediaPlayer.MediaInfo.Get");
            MediaPlayer mediaPlayer = CastCommunicationService.connectedDevice.getCapability(MediaPlayer.class);
            if (mediaPlayer != null && hasMediaInfo) {
                // The flag is set before asking, so the 5 s timer sends no second request while it
                // stays true.
                if (!mediaInfoRequested) {
                    mediaInfoRequested = true;
                    mediaPlayer.getMediaInfo(new MediaInfoRequestListener(PlaybackController.this));
                }
            }
        }
    }

    //Exit Cast
    final void exitCast() {
        ConnectableDevice connectedDevice = CastCommunicationService.connectedDevice;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            boolean hasBack = CastCommunicationService.connectedDevice.hasCapability("KeyControl.Back");
            KeyControl keyControl = CastCommunicationService.connectedDevice.getCapability(KeyControl.class);
            // Sends the device's back key when supported, with PlaybackFinishListener taking the
            // reply; otherwise the activity finishes at once.
            if (keyControl != null && hasBack) {
                keyControl.back(new PlaybackFinishListener(PlaybackController.this));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    //Jump ahead (live), at most to the end
    final void addTime(int seconds) {
        // At 100 s with seconds 30 and a 120 s length the target 130 is cut to 120; with
        // durationSeconds 0 or -1 there is no cap. The sum is done in long.
        long target = positionSeconds + (long) seconds;
        if (durationSeconds > 0 && target > durationSeconds)
            target = durationSeconds;
        seekTo(target);
    }

    //Play at Custom Position
    void seekTo(long position) {
        // position is in seconds. While transcoding, the cast restarts from the new point
        // instead of seeking the device.
        ConnectableDevice connectedDevice = CastCommunicationService.connectedDevice;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            if (transcoding) {
                // Stored first so updateProgress adds this new start to the position the device
                // reports after the restart.
                com.weldedex.app.service.TranscodeService.position = position;
                String castUrl;
                // For .../stream.mpeg and position 300 the URL becomes
                // .../stream.mpeg?startPosition=300; a URL already holding startPosition=120 gets
                // that number replaced with 300.
                if (mediaUrl.endsWith("stream.mpeg")) {
                    castUrl = mediaUrl + "?startPosition=" + position;
                } else {
                    castUrl = mediaUrl.replaceAll("startPosition=(\\d*)", "startPosition=" + position);
                }
                //Cast again from new position
                MediaLauncher.prepareAndStopCast(PlaybackController.this, mediaTitle, getString(R.string.app_name), coverUrl, castUrl, null, null,
                        null, null, false, 1);
            } else {
                MediaControl mediaControl = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
                if (mediaControl != null) {
                    // Seek takes milliseconds, so position 90 becomes 90000; no reply listener is
                    // given.
                    mediaControl.seek(position * 1000L, null);
                }
            }
        }
    }

    void applyMediaInfo(MediaInfo mediaInfo) {
        //VideoData
        String title = mediaInfo.getTitle();
        // A null title keeps the previous field value and activity title.
        if (title != null) {
            mediaTitle = title;
            setTitle(mediaTitle);
        }

        //Cover
        List<ImageInfo> images = mediaInfo.getImages();
        if (images != null && images.size() > 0) {
            // Only the first image counts; spaces become %20, and the result is taken only if
            // URLUtil and Patterns.WEB_URL both accept it, otherwise the earlier coverUrl stays.
            String coverString = images.get(0).getUrl();
            if (coverString != null) {
                coverString = coverString.replace(" ", "%20");
                if (URLUtil.isValidUrl(coverString) && Patterns.WEB_URL.matcher(coverString).matches())
                    coverUrl = coverString;
            }

            // When the media info has images but no cover has been accepted yet, the app's default
            // cover string is used; with no images coverUrl is left unchanged.
            if (coverUrl.equals("")) {
                coverUrl = getString(R.string.app_cover_video);
            }
        }
        if (!coverUrl.equals("")) {
            // The loader runs only when the cover differs from the last one requested, so the 5 s
            // media-info refresh does not reload the same image.
            if (!lastCoverUrl.equals(coverUrl)) {
                lastCoverUrl = coverUrl;
                ImageLoader.getInstance().loadImage(lastCoverUrl, new CoverImageListener(PlaybackController.this));
            }
        }

        //MediaUrl
        String mediaUrl = mediaInfo.getUrl();
        // The local name shadows the field; a non-null device URL replaces the field with spaces
        // encoded, and a null URL keeps the old one.
        if (mediaUrl != null)
            this.mediaUrl = mediaUrl.replace(" ", "%20");
    }

    void applyPlayState(MediaControl.PlayStateStatus playStateStatus) {
        // A repeated report of the same state is ignored; only a change updates the icon.
        if (playState != playStateStatus.ordinal()) {
            playState = playStateStatus.ordinal();
            switch (playState) {
                // Case 0 has no break and falls into case 1, as case 3 falls into case 4: ordinals
                // 0, 1, 3, 4 and 5 show the play icon and only 2 shows pause.
                case 0: {
                }
                case 1: {
                    playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                    break;
                }
                case 2: {
                    playButton.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
                    break;
                }
                case 3: {
                }
                case 4: {
                    playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                    break;
                }
                case 5: {
                    playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
