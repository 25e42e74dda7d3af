/*
 * Plays one media item, given by intent extras, full screen in an ExoPlayer view, and lets the
 * user record it. A record button hands playback off to an HLS recording service or a file
 * download service, and RecordResultReceiver takes the results. Vertical drags on the left or
 * right third of the screen step the brightness or the volume, and a double tap shows or hides the
 * menus. Recording state saved in the "DB" preferences is picked up again in onCreate. onResume
 * starts a one-second PlaybackTimerTask, onPause cancels it, and onDestroy releases the player and
 * unregisters the phone-state receiver.
 */
package com.weldedex.app.playertype;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.functions.SleepModeDialog;
import com.weldedex.app.service.FileDownloadService;
import com.weldedex.app.service.HLSRecordService;

import java.util.Timer;

/**
 * Implements both gesture interfaces so the single GestureDetectorCompat built in onCreate can
 * deliver scrolls, flings and double taps straight to this activity.
 */
public class MainPlayer extends Activity implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    private PlayerView playerView;
    SimpleExoPlayer player;
    ProgressBar progressBar;
    private TextView statusText;
    int retryCount = 0;
    /**
     * MenuScreenMode and onConfigurationChanged both do nothing while this is false.
     */
    boolean screenModeEnabled = false;
    private boolean muted = false;
    /**
     * onResume restarts playback only when this is true; starting a recording sets it false so
     * playback stays stopped after the activity resumes.
     */
    boolean playWhenResumed = false;
    /**
     * True while a record or download service is believed to be working for recordMediaNo; when
     * false, both record fields are kept as empty strings rather than null.
     */
    private boolean recording = false;
    private String recordMediaNo;
    private String recordMediaUrl;
    /**
     * Resize-mode index from 0 to 4, passed unchanged to PlayerView.setResizeMode.
     */
    private int screenMode = 0;
    private GestureDetectorCompat gestureDetector;
    /**
     * Brightness percentage, kept between 10 and 100 in steps of 10 and divided by 100 for the
     * window, so 40 becomes 0.4.
     */
    private float screenBrightness = 100;
    private AudioManager audioManager;
    private int maxVolume;
    private int currentVolume;
    /**
     * Volume that unmuting restores; each volume drag step and onCreate update it, while muting
     * leaves it unchanged.
     */
    private int savedVolume;
    /**
     * Y position where the last brightness or volume step was applied; onDown resets it, and each
     * step resets it again, so every further step needs another topBorder of dragging.
     */
    private float lastTouchY;
    private WindowManager.LayoutParams windowParams;
    private RelativeLayout topMenuLayout;
    private RelativeLayout footerMenuLayout;
    ImageButton playButton;
    private SeekBar positionBar;
    private TextView durationText;
    TextView mediaDisplay;
    TextView positionText;
    private ImageButton recordButton;
    String mediaNo;
    String mediaName;
    String mediaUrl;
    String mediaType;
    String playerControl;
    String headers;
    String userAgent;
    private boolean darkTheme;
    /**
     * System UI flags built up over calls, so setSystemUiHidden only adds or clears its own two
     * bits.
     */
    private int systemUiFlags;
    /**
     * While true, updateProgress leaves the seek bar and position texts alone so they do not jump
     * under the user's finger.
     */
    boolean userSeeking = false;
    /**
     * Whole seconds from the latest updateProgress, compared by togglePlayback to detect the end
     * of playback.
     */
    long durationSeconds = 0;
    long positionSeconds = 0;
    private Timer positionTimer;

    //Listens for phone call state changes
    BroadcastReceiver phoneStateReceiver = new MainPhoneStateReceiver(this);

    /**
     * Static, so it outlives one activity instance; onDestroy resets it to an empty string.
     */
    static String callState;
    static String getCallState ()
    {
        return callState;
    }

    /**
     * Runs only when the audio service was obtained. Muting sets the music stream to 0 without
     * touching savedVolume, and unmuting writes savedVolume back, both showing the system volume
     * UI.
     */
    public void MenuMute(View view)
    {
        if (audioManager != null) {
            if (muted) {
                muted = false;
                try {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_SHOW_UI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                muted = true;
                try {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops local playback and any running PopupPlayer service, then SwitchToPopupRunnable runs
     * 500 ms later on this thread's handler, after the old service has had time to shut down.
     */
    public void MenuPopup(View view)
    {
        player.setPlayWhenReady(false);
        player.stop();
        stopService(new Intent(this, PopupPlayer.class));
        new Handler().postDelayed(new SwitchToPopupRunnable(this), 500);
    }

    /**
     * Needs storage permission, and otherwise shows the permission dialog. A second press while
     * recording stops both services, whichever one was running. A new recording starts only while
     * the player is set to play. An http(s) HLS URL goes to HLSRecordService, any other URL not
     * starting with "/" goes to FileDownloadService, and a local path gets a not-supported toast.
     */
    public void MenuRecordMode(View view)
    {
        if (MediaUtils.hasStoragePermissions(this)) {
            if (recording) {
                recording = false;
                recordMediaNo = "";
                recordMediaUrl = "";
                recordButton.setImageResource(R.drawable.ic_fiber_dvr_black_24dp);
                stopService(new Intent(this, FileDownloadService.class));
                stopService(new Intent(this, HLSRecordService.class));
            } else {
                if (player.getPlayWhenReady()) {
                    if (mediaUrl.startsWith("http://") || mediaUrl.startsWith("https://")) {
                        if (mediaUrl.contains(".m3u8") || (mediaType != null && mediaType.equals("m3u8"))) {
                            recording = true;
                            recordMediaNo = mediaNo;
                            recordMediaUrl = "";
                            recordButton.setImageResource(R.drawable.ic_fiber_dvr_red_24dp);
                            progressBar.setVisibility(View.VISIBLE);
                            // Stopping the player here, with playWhenResumed false, makes the
                            // receiver's code-100 conditions hold, so playback can later switch to
                            // the recorded playlist.
                            player.setPlayWhenReady(false);
                            player.stop();
                            playWhenResumed = false;
                            stopService(new Intent(this, HLSRecordService.class));
                            // The 500 ms delay gives the just-stopped HLS service time to finish
                            // before StartRecordRunnable starts a new one.
                            new Handler().postDelayed(new StartRecordRunnable(this), 500);
                            return;
                        }
                    }
                    // Reached by non-HLS http(s) URLs and by any other scheme; only paths
                    // beginning with "/" are refused.
                    if (!mediaUrl.startsWith("/")) {
                        AppUtils.showConfirmDialog(this, getString(R.string.downloadservice_information_Title), getString(R.string.downloadservice_information_Message), getString(android.R.string.ok), null, null, null);
                        recording = true;
                        recordMediaNo = mediaNo;
                        recordMediaUrl = "";
                        recordButton.setImageResource(R.drawable.ic_fiber_dvr_red_24dp);
                        progressBar.setVisibility(View.VISIBLE);
                        player.setPlayWhenReady(false);
                        player.stop();
                        playWhenResumed = false;
                        stopService(new Intent(this, FileDownloadService.class));
                        // DownloadStarter runs 500 ms after the previous download service is
                        // stopped, so the two runs do not overlap.
                        new Handler().postDelayed(new DownloadStarter(this), 500);

                    } else {
                        Toast.makeText(MainPlayer.this, getString(R.string.recordservice_BroadcastNotSupported), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainPlayer.this, getString(R.string.recordservice_BroadcastNotSelected), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            MediaUtils.showPermissionDialog(this);
        }
    }

    /**
     * Result codes from the record services: 0 means recording ended, so state and icon are reset.
     * 99 stores the playlist file path. 100 switches playback to that file. Code 100 acts only
     * while the same mediaNo is still shown, player.getPlayWhenReady() returns false and playWhenResumed is
     * false.
     */
    class RecordResultReceiver extends ResultReceiver {
        /**
         * Results are delivered on the given handler's thread; onCreate passes a Handler made on
         * the main thread, so views can be touched directly.
         */
        RecordResultReceiver(Handler handler) {
            super(handler);
        }
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == 0) {
                recording = false;
                recordMediaNo = "";
                recordMediaUrl = "";
                recordButton.setImageResource(R.drawable.ic_fiber_dvr_black_24dp);
            } else if ((resultCode == 99) && (recording)) {
                recordMediaUrl = resultData.getString("PlaylistFile");
            } else if ((resultCode == 100) && (recording) && (recordMediaNo.equals(mediaNo)) && (!player.getPlayWhenReady()) && (!playWhenResumed)) {
                    // The player switches to the locally recorded playlist; mediaType is cleared
                    // so the stored type is no longer applied to that file path.
                    recordMediaUrl = resultData.getString("PlaylistFile");
                    mediaUrl = recordMediaUrl;
                    mediaType = null;
                    MediaUtils.playMedia(MainPlayer.this, player, mediaUrl, null, headers, userAgent, "true");
            }
        }
    }

    /**
     * Each press advances the mode and wraps, so 4 becomes 5 and then 0. Modes 2 and 4 show the
     * same zoom toast, and the index then goes straight to PlayerView.
     */
    public void MenuScreenMode(View view)
    {
        if (screenModeEnabled) {
            screenMode++;
            if (screenMode >= 5) {
                screenMode = 0;
            }
            switch (screenMode) {
                case 0:
                    Toast.makeText(this, getString(R.string.screenmode_Origin), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(this, getString(R.string.screenmode_Scale), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(this, getString(R.string.screenmode_Zoom), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(this, getString(R.string.screenmode_Stretch), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(this, getString(R.string.screenmode_Zoom), Toast.LENGTH_SHORT).show();
                    break;
            }
            applyResizeMode(screenMode);
        }
    }

    public void MenuSleepMode(View view)
    {
        SleepModeDialog.showSleepModeDialog(this, darkTheme);
    }

    /**
     * Both orientation branches reset to mode 0, so any configuration change returns the view to
     * the first resize mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (screenModeEnabled) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenMode = 0;
                applyResizeMode(screenMode);
            } else {
                screenMode = 0;
                applyResizeMode(screenMode);
            }
        }
    }
    /**
     * The theme must be set before setContentView because inflation reads it. The player is built
     * and attached before the record state is restored, because restoring may replace mediaUrl
     * before the single playMedia call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences db = getSharedPreferences("DB", Context.MODE_PRIVATE);
        darkTheme = db.getBoolean("UseDarkTheme", false);
        if (darkTheme) {
            setTheme(R.style.BlackTheme);
        }
        setContentView(R.layout.activity_player);
        AppUtils.setFullScreen(true, getWindow());
        AppUtils.keepScreenOn(getWindow());
        ImageButton forwardButton = findViewById(R.id.forwardButton);
        forwardButton.setOnClickListener(new ForwardClickListener(this));
        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new PlayPauseClickListener(this));
        ImageButton replayButton = findViewById(R.id.replayButton);
        replayButton.setOnClickListener(new RewindClickListener(this));
        positionBar = findViewById(R.id.positionBar);
        positionBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        mediaDisplay = findViewById(R.id.mediaDisplay);
        durationText = findViewById(R.id.mediaDuration);
        positionText = findViewById(R.id.mediaPosition);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            savedVolume = currentVolume;
            // Guards against a stream volume reported above the maximum before it is used as the
            // unmute value.
            if (savedVolume > maxVolume) {
                savedVolume = maxVolume;
            }
        }
        // Keeps the window's attribute object so brightness changes can edit it and write it back
        // with setAttributes.
        windowParams = getWindow().getAttributes();
        Intent intent = getIntent();
        mediaNo = intent.getStringExtra("MediaNo");
        mediaName = intent.getStringExtra("MediaName");
        mediaUrl = intent.getStringExtra("MediaUrl");
        mediaType = intent.getStringExtra("MediaType");
        playerControl = intent.getStringExtra("PlayerControl");
        headers = intent.getStringExtra("Headers");
        userAgent = intent.getStringExtra("UserAgent");
        topMenuLayout = findViewById(R.id.topMenuLayout);
        footerMenuLayout = findViewById(R.id.footerMenuLayout);
        progressBar = findViewById(R.id.progressBar);
        statusText = findViewById(R.id.statusBar);
        playerView = findViewById(R.id.playerView);
        playerView.requestFocus();
        // The track selector picks video tracks adaptively from the measured bandwidth.
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));
        player.addListener(new PlayerEventListener(this));
        playerView.setPlayer(player);
        recordButton = findViewById(R.id.menuRecordMode);
        this.recordMediaNo = db.getString("RecordMediaNo", "");
        recordMediaUrl = db.getString("RecordMediaUrl", "");
        // A record session counts only if both the stored media number and the playlist URL are
        // non-empty and one of the two services is still running; in every other case the state is
        // cleared.
        if ((this.recordMediaNo == null) || (this.recordMediaNo.equals("")) ||
                ((recordMediaUrl == null) || (recordMediaUrl.equals("")))) {
            recording = false;
            this.recordMediaNo = "";
            recordMediaUrl = "";
        } else {
            if (AppUtils.isServiceRunning(this, HLSRecordService.class)) {
                recording = true;
                recordButton.setImageResource(R.drawable.ic_fiber_dvr_red_24dp);
                // A fresh receiver is attached so results from the surviving service reach this
                // new activity instance.
                HLSRecordService.setRecordReceiver(new MainPlayer.RecordResultReceiver(new Handler()));
            } else if (AppUtils.isServiceRunning(this, FileDownloadService.class)) {
                recording = true;
                recordButton.setImageResource(R.drawable.ic_fiber_dvr_red_24dp);
                FileDownloadService.setResultReceiver(new MainPlayer.RecordResultReceiver(new Handler()));
            } else {
                recording = false;
                this.recordMediaNo = "";
                recordMediaUrl = "";
            }
        }
        // For example, stored RecordMediaNo "7", intent MediaNo "7" and a running HLS service make
        // the player open the recorded playlist instead of the intent URL.
        if ((this.recordMediaNo.equals(mediaNo)) && (!recordMediaUrl.equals("")) && (recording)) {
            mediaUrl = recordMediaUrl;
            mediaType = null;
        }
        MediaUtils.playMedia(this, player, mediaUrl, mediaType, headers, userAgent, "true");
        gestureDetector  = new GestureDetectorCompat(this, this);
        gestureDetector.setOnDoubleTapListener(this);
        // Playback starts with the system bars hidden and the menus in whatever state the layout
        // gives them.
        setSystemUiHidden(true);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, intentFilter);
    }

    /**
     * The player is stopped and released first. While recording, both services lose their
     * receiver, but they are stopped only if the record number or URL is empty; otherwise they
     * keep running so a later onCreate can attach to them again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
        }
        if (recording) {
            FileDownloadService.setResultReceiver(null);
            HLSRecordService.setRecordReceiver(null);
            if (recordMediaNo.equals("")||(recordMediaUrl.equals("")))
            {
                recordMediaNo = "";
                recordMediaUrl = "";
                stopService(new Intent(this, FileDownloadService.class));
                stopService(new Intent(this, HLSRecordService.class));
            }
        }
        // Clears any call state left by the phone-state receiver so the next instance starts with
        // none.
        if ((callState != null) && (!callState.equals(""))) {
            callState = "";
        }
        // Unregistering is wrapped because it throws if the receiver is not registered.
        try {
            this.unregisterReceiver(phoneStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Back first closes visible menus instead of leaving the activity; a call with a null event
     * also hides them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (topMenuLayout.getVisibility() == View.VISIBLE) {
                hideControls();
                return true;
            }
            if (event == null) {
                hideControls();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the baseline Y for the step logic in onScroll at the start of every touch.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        lastTouchY = e.getRawY();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    /**
     * Ignored while the menus are visible or when the drag starts in the top twentieth of the
     * screen. On a 1920-px-tall screen topBorder is 96, so touches above y=96 pass through. Only
     * drags that are mostly vertical are handled.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if ((e1 == null) || (e2 == null) || (topMenuLayout.getVisibility() == View.VISIBLE)) {
            return false;
        }
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int topBorder = Math.round(displayMetrics.heightPixels / 20.0F);
            if (e1.getRawY() < topBorder) {
                return false;
            }
            float distanceFromLastTouch = (lastTouchY - e2.getRawY());
            // Mostly vertical drags return true after any adjustment; horizontal ones fall through
            // to false.
            if (Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX() - e2.getRawX())) {
                // An upward drag, with start Y greater than current Y, increases the value, and a
                // downward drag decreases it.
                if ((e1.getRawY() - e2.getRawY()) > 0) {
                    if (distanceFromLastTouch > topBorder) {
                        lastTouchY = e2.getRawY();
                        // On a 1080-px-wide screen the left third is x below 360 and controls
                        // brightness, the right third is x above 720 and controls volume, and the
                        // middle changes nothing.
                        if (e1.getRawX() < displayMetrics.widthPixels / 3) {
                            screenBrightness += 10;
                            if (screenBrightness > 100) {
                                screenBrightness = 100;
                            }
                            statusText.setText(getString(R.string.player_Brightness, String.valueOf(screenBrightness)));
                            windowParams.screenBrightness = screenBrightness / 100;
                            getWindow().setAttributes(windowParams);
                        } else if (audioManager != null) {
                            if (e1.getRawX() > (displayMetrics.widthPixels / 3) * 2) {
                                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                savedVolume = currentVolume;
                                savedVolume += 1;
                                if (savedVolume > maxVolume) {
                                    savedVolume = maxVolume;
                                }
                                try {
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                statusText.setText(getString(R.string.player_Volume, String.valueOf(savedVolume)));
                            }
                        }
                    }
                } else {
                    distanceFromLastTouch = distanceFromLastTouch * -1;
                    if (distanceFromLastTouch > topBorder) {
                        lastTouchY = e2.getRawY();
                        if (e1.getRawX() < displayMetrics.widthPixels / 3) {
                            // Stepping down from 10 goes to 0, is clamped back to 10 and shows
                            // 0.0, so the window never goes below 0.1 brightness.
                            screenBrightness -= 10;
                            if (screenBrightness < 10) {
                                screenBrightness = 10;
                                statusText.setText(getString(R.string.player_Brightness, String.valueOf(0.0)));
                            } else {
                                statusText.setText(getString(R.string.player_Brightness, String.valueOf(screenBrightness)));
                            }
                            windowParams.screenBrightness = screenBrightness / 100;
                            getWindow().setAttributes(windowParams);
                        } else if (audioManager != null) {
                            if (e1.getRawX() > (displayMetrics.widthPixels / 3) * 2) {
                                // Starts from the live stream volume rather than the stored one,
                                // so changes made with hardware keys are respected.
                                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                savedVolume = currentVolume;
                                savedVolume -= 1;
                                if (savedVolume < 0) {
                                    savedVolume = 0;
                                }
                                try {
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                statusText.setText(getString(R.string.player_Volume, String.valueOf(savedVolume)));
                            }
                        }
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Uses view-relative coordinates and needs more than 100 px of movement and more than 100 px/s
     * along the dominant axis. For example, diffX -150, diffY 40 and velocityX -800 call
     * swipeLeft. Smaller flings are still consumed by returning true.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if ((e1 == null) || (e2 == null)) {
            return false;
        }
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                    if (diffX > 0) {
                        swipeRight();
                    } else {
                        swipeLeft();
                    }
                }
            } else {
                if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        swipeDown();
                    } else {
                        swipeUp();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void swipeRight() {
    }

    private void swipeLeft() {
    }

    private void swipeUp() {
    }

    private void swipeDown() {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    /**
     * A double tap is the only touch gesture that shows or hides the menus.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        toggleControls();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    /**
     * Every event goes to the gesture detector first. The status text appears on finger down and
     * is cleared on finger up, so brightness and volume readouts show only during a drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                statusText.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                statusText.setVisibility(View.INVISIBLE);
                statusText.setText("");
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Playback pauses but is not stopped. The timer is cancelled and set to null because a
     * cancelled Timer cannot schedule again, so onResume builds a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            }
        }
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
    }

    /**
     * Playback resumes only when playWhenResumed was set elsewhere. The progress task runs at once
     * and then every 1000 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            if (playWhenResumed) {
                player.setPlayWhenReady(true);
            }
        }
        positionTimer = new Timer();
        positionTimer.scheduleAtFixedRate(new PlaybackTimerTask(this), 0, 1000);
    }

    private void showControls() {
        setSystemUiHidden(false);
        topMenuLayout.setVisibility(View.VISIBLE);
        footerMenuLayout.setVisibility(View.VISIBLE);
    }

    private void hideControls() {
        setSystemUiHidden(true);
        topMenuLayout.setVisibility(View.INVISIBLE);
        footerMenuLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The top menu's visibility decides the toggle; the footer menu is assumed to match it.
     */
    public void toggleControls() {
        if (topMenuLayout.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * If the whole-second position equals the duration, playback has ended and is restarted from
     * 0. For example, position 125 and duration 125 seek to 0 before play. Both being 0 also seeks
     * to 0.
     */
    final void togglePlayback() {
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            } else {
                if (positionSeconds == durationSeconds){
                    seekToSeconds(0);
                }
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * The value goes to the player view as a resize-mode constant without any mapping.
     */
    private void applyResizeMode(int screenMode) {
        playerView.setResizeMode(screenMode);
    }

    /**
     * true adds FULLSCREEN and HIDE_NAVIGATION, which hides the system bars, and false clears them.
     * showControls passes false, so the bars appear together with the menus.
     */
    private void setSystemUiHidden(boolean hidden) {
        // Below API 16 the method does nothing, so the bars stay as the window set them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (hidden) {
                systemUiFlags |= (View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                playerView.setSystemUiVisibility(systemUiFlags);
            } else {
                systemUiFlags &= ~(View.SYSTEM_UI_FLAG_FULLSCREEN);
                systemUiFlags &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                playerView.setSystemUiVisibility(systemUiFlags);
            }
        }
    }

    /**
     * Milliseconds are cut down to whole seconds, so 3 723 500 ms gives a bar maximum of 3723. A
     * non-positive duration, which ExoPlayer reports when the length is unknown, disables the bar
     * at full and shows the live label once the position has moved past 0.
     */
    final void updateProgress() {
        if (player != null) {
            long duration = player.getDuration() / 1000;
            long position = player.getCurrentPosition() / 1000;
            durationSeconds = duration;
            positionSeconds = position;
            if (duration > 0) {
                positionBar.setMax((int) duration);
                if (!userSeeking) {
                    positionBar.setProgress((int) position);
                }
                positionBar.setEnabled(true);
                // Whole seconds are turned back into milliseconds for formatDuration, so the
                // display has one-second resolution.
                durationText.setText(MediaUtils.formatDuration((int) duration * 1000));
            } else {
                positionBar.setMax(100);
                positionBar.setProgress(100);
                positionBar.setEnabled(false);
                if (position > 0) {
                    durationText.setText(getString(R.string.media_Live));
                } else {
                    durationText.setText(MediaUtils.formatDuration(0));
                }
            }
            if (!userSeeking) {
                // Both text views show the same position, and both freeze while the user drags the
                // seek bar.
                mediaDisplay.setText(MediaUtils.formatDuration((int) position * 1000));
                positionText.setText(MediaUtils.formatDuration((int) position * 1000));
            }
        }
    }

    /**
     * Converts seconds to the milliseconds that ExoPlayer's seekTo expects, for example 90 to
     * 90000.
     */
    void seekToSeconds(long seconds) {
        if (player != null) {
            player.seekTo(seconds * 1000);
        }
    }
}
