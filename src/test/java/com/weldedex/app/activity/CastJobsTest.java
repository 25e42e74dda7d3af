/*
 * Drives the casting flow end to end under Robolectric. It covers connecting from the cast button
 * and device picker, syncing the TV's user agent, reconnecting and disconnecting. It also covers
 * sending listed media to the TV and controlling playback from the controller screen and from
 * notification broadcasts. The static helpers are shared with other Cast tests: startMain and
 * connectedMain build Main in the needed state, and idle advances the main looper. onTv, tvState
 * and playing query the connected DLNAService through callbacks and idle so those callbacks
 * arrive. connectedDevice is static, so reset must run after each test. Started services run only
 * when a test passes their intent to run.
 */
package com.weldedex.app.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;
import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.TestSupport.Request;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaLauncher;
import com.weldedex.app.service.CastCommunicationService;
import com.weldedex.app.service.ProxyService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 connect to a TV, J6 cast media, J7 remote control, on the stand-in TV; helpers shared by the other Cast tests. */
@RunWith(RobolectricTestRunner.class)
public class CastJobsTest {
    @After
    public void forgetTv() {
        reset();
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Destroys the Connect SDK discovery manager and clears the static device, so the next test
     * starts disconnected and builds discovery afresh.
     */
    public static void reset() {
        DiscoveryManager.destroy();
        CastCommunicationService.connectedDevice = null;
    }

    /**
     * Runs the main-looper tasks that fall due within the given time. idle(0) runs only what is
     * already due; larger values also run tasks posted with delays up to that span.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Main as Splash starts it. Android hands a receiver the context it was registered on; Robolectric hands it the base
     * context, so that gets the activity's theme for the dialogs receivers show. */
    public static ActivityController<Main> startMain(String url, boolean uaSynced) {
        // Stores a user agent under CastUserAgent- plus the MD5 of the TV's name, the key the
        // first test sees filled after a sync. With false, nothing is stored and connecting runs
        // the sync.
        if (uaSynced) {
            app().getSharedPreferences("DB", 0).edit().putString("CastUserAgent-" + AppUtils.md5Hex("Stand-in TV"), "TV/1.0").commit();
        }
        // Main reads the page to load from the WebUrl extra.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", url)).setup();
        controller.get().getBaseContext().setTheme(R.style.Theme_AppCompat);
        return controller;
    }

    /** Main as Splash starts it, connected to the stand-in TV through the cast button and the device picker. */
    public static Main connectedMain(String url) {
        Main main = startMain(url, true).get();
        // idle(2000) lets the TV show up in discovery before the cast button is tapped. Each
        // idle(0) after that lets the picker open, and then the connection finish, before the next
        // step.
        idle(2000);
        shadowOf(main).clickMenuItem(R.id.action_Cast);
        idle(0);
        shadowOf(main.devicePickerDialog.getListView()).performItemClick(0);
        idle(0);
        return main;
    }

    public static DLNAService tv() {
        // Reads the static device, so it fails with a NullPointerException when nothing is
        // connected.
        return CastCommunicationService.connectedDevice.getCapability(DLNAService.class);
    }

    /** What the TV plays, as it reports it. */
    public static MediaInfo onTv() {
        // The one-element array lets the anonymous listener hand back its result. It stays null if
        // the query errors or has not answered by the time idle(0) returns.
        MediaInfo[] info = new MediaInfo[1];
        tv().getMediaInfo(new MediaPlayer.MediaInfoListener() {
            public void onSuccess(MediaInfo mediaInfo) {
                info[0] = mediaInfo;
            }

            public void onError(ServiceCommandError error) {
            }
        });
        // Running the looper delivers the callback before the array is read.
        idle(0);
        return info[0];
    }

    /** Waits until the TV plays the address: it reports a launch once it has opened it. */
    public static MediaInfo playing(String url) {
        // Polls rather than checking once, because the TV reports the address only after it has
        // opened it.
        TestSupport.until(() -> onTv() != null && url.equals(onTv().getUrl()));
        return onTv();
    }

    public static String tvState() {
        // state[0] holds the play state. state[1] holds the position cut from milliseconds to
        // whole seconds, so 30000 becomes 30 and the result reads Paused@30. A query that fails
        // leaves null, which prints as "null" in its place.
        Object[] state = new Object[2];
        tv().getPlayState(new MediaControl.PlayStateListener() {
            public void onSuccess(MediaControl.PlayStateStatus status) {
                state[0] = status;
            }

            public void onError(ServiceCommandError error) {
            }
        });
        tv().getPosition(new MediaControl.PositionListener() {
            public void onSuccess(Long position) {
                state[1] = position / 1000;
            }

            public void onError(ServiceCommandError error) {
            }
        });
        idle(0);
        return state[0] + "@" + state[1];
    }

    /** Fetches a URL as the TV would: "status content-type body". */
    public static String fetch(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The Range header is sent only when given, to test partial responses.
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        int code = connection.getResponseCode();
        // Codes of 400 and above are read from the error stream. That stream may be null, and then
        // the body part is empty.
        java.io.InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        return code + " " + connection.getContentType() + " " + (body == null ? "" : new String(body.readAllBytes()));
    }

    public static <T extends android.app.Service> ServiceController<T> run(Class<T> service, Intent intent) {
        // Fails unless the intent names this service, then creates it and delivers onStartCommand
        // with flags 0 and start id 1. The caller must destroy the returned controller.
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    static String notificationText(Notification notification) {
        // Renders the notification's RemoteViews content view into a new FrameLayout so that its
        // texts can be gathered.
        return TestSupport.texts(notification.contentView.apply(app(), new FrameLayout(app())));
    }

    public static void markRunning(Class<?> service) {
        // Makes ActivityManager report this service as the only one running. In the first test,
        // tapping the cast button after this stops the service.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new android.content.ComponentName(app(), service);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    static int icon(Main main) {
        // Returns the resource the cast icon was created from, which tells the red, white and
        // connected icons apart.
        return shadowOf(main.castMenuItem.getIcon()).getCreatedFromResId();
    }

    @Test
    public void castButtonConnectsTheTvSyncsItsUserAgentReconnectsAndDisconnects() throws Exception {
        try (LocalServer uaServer = new LocalServer(8089, request -> new Reply("text/plain", "TV-Agent/2.0"))) {
            ActivityController<Main> first = startMain("http://127.0.0.1:1/page", false);
            Main main = first.get();
            // Tapping before discovery has run shows the discovery error dialog and the red icon.
            // After idle(2000), the icon turns white and the picker lists one device.
            shadowOf(main).clickMenuItem(R.id.action_Cast);
            assertTrue(TestSupport.texts(TestSupport.dialog().getWindow().getDecorView()).contains(main.getString(R.string.discovery_error_Title)));
            assertEquals(R.drawable.ic_cast_red_24dp, icon(main));

            idle(2000);
            assertEquals(R.drawable.ic_cast_white_24dp, icon(main));
            shadowOf(main).clickMenuItem(R.id.action_Cast);
            idle(0);
            ListView devices = main.devicePickerDialog.getListView();
            assertEquals("Stand-in TV\n", TestSupport.texts(devices));
            shadowOf(devices).performItemClick(0);
            idle(0);
            assertEquals(R.drawable.ic_cast_connected_white_24dp, icon(main));
            // The saved device id is the TV's address.
            assertEquals("127.0.0.1", main.prefs.getString("lastDeviceID", ""));
            assertEquals(CastCommunicationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

            String userId = main.prefs.getString("userID", "");
            // The TV is first sent the sync page for this user id, with the synchronized title and
            // sync.png as its image. The fetched user agent is then stored under the MD5 key, and
            // return.php receives the same id.
            MediaInfo sync = playing("http://127.0.0.1:8089/ua/index.php?id=" + userId);
            assertEquals(main.getString(R.string.synchronized_Title), sync.getTitle());
            assertEquals("http://127.0.0.1:8089/ua/sync.png", sync.getImages().get(0).getUrl());
            String uaKey = "CastUserAgent-" + AppUtils.md5Hex("Stand-in TV");
            TestSupport.until(() -> main.prefs.contains(uaKey));
            assertEquals("TV-Agent/2.0", main.prefs.getString(uaKey, ""));
            assertEquals(userId, uaServer.to("return.php").get(0).params.get("id"));

            // Main is destroyed and the device cleared. The new Main reconnects from the saved
            // lastDeviceID after discovery, without showing the picker.
            first.destroy();
            CastCommunicationService.connectedDevice = null;
            Main again = startMain("http://127.0.0.1:1/page", false).get();
            idle(2000);
            assertTrue(again.isCastConnected());
            assertFalse(again.devicePickerDialog.isShowing());

            // With the service marked as running, a tap on the cast button disconnects. It stops
            // CastCommunicationService and empties lastDeviceID.
            markRunning(CastCommunicationService.class);
            shadowOf(again).clickMenuItem(R.id.action_Cast);
            assertEquals(CastCommunicationService.class.getName(), shadowOf(again).getNextStoppedService().getComponent().getClassName());
            assertEquals("", again.prefs.getString("lastDeviceID", null));
        }
    }

    @Test
    public void castMenuSendsTheListedMediaToTheTvAndTheCastBarOpensTheController() throws Exception {
        // Every request gets ten bytes typed video/mp4, so the intercepted address counts as
        // media.
        try (LocalServer site = new LocalServer(0, request -> new Reply("video/mp4", "0123456789"))) {
            Main main = connectedMain(site.url("/page"));
            // Connecting started the service. Running it must post foreground notification 100,
            // which names the TV it is connected to.
            ServiceController<CastCommunicationService> service = run(CastCommunicationService.class, shadowOf(main).getNextStartedService());
            assertEquals(100, shadowOf(service.get()).getLastForegroundNotificationId());
            assertTrue(notificationText(shadowOf(service.get()).getLastForegroundNotification()).contains("Connected to Stand-in TV"));

            Map<String, String> headers = Collections.singletonMap("Referer", site.url("/page"));
            // A GET sub-resource request with a Referer header goes through the WebView client;
            // this is how the video reaches mediaItems, which the next line waits on.
            shadowOf(main.webView).getWebViewClient().shouldInterceptRequest(main.webView, new WebResourceRequest() {
                public Uri getUrl() {
                    return Uri.parse(site.url("/video.mp4"));
                }

                public boolean isForMainFrame() {
                    return false;
                }

                public boolean isRedirect() {
                    return false;
                }

                public boolean hasGesture() {
                    return false;
                }

                public String getMethod() {
                    return "GET";
                }

                public Map<String, String> getRequestHeaders() {
                    return headers;
                }
            });
            TestSupport.until(() -> main.mediaItems.size() == 1);
            // Opens the media list and picks the item. The third entry of the open menu must be
            // the Chromecast option, and idle(600) lets the cast go out.
            main.findViewById(R.id.mediaListButton).performClick();
            shadowOf((ListView) TestSupport.dialog().findViewById(R.id.mediaLinks)).performItemClick(0);
            ListView openMenu = ((AlertDialog) TestSupport.dialog()).getListView();
            assertEquals(main.getString(R.string.open_menu_PlayWithChromecast), openMenu.getAdapter().getItem(2));
            shadowOf(openMenu).performItemClick(2);
            idle(600);

            // The cast uses the page address as title, the app name as description and the video
            // cover image. The TV then reports Playing at 0 seconds.
            MediaInfo cast = playing(site.url("/video.mp4"));
            assertEquals("video/mp4", cast.getMimeType());
            assertEquals(site.url("/page"), cast.getTitle());
            assertEquals(main.getString(R.string.app_name), cast.getDescription());
            assertEquals(main.getString(R.string.app_cover_video), cast.getImages().get(0).getUrl());
            assertEquals("Playing@0", tvState());

            View castBar = main.findViewById(R.id.castControllerFragment);
            // The cast bar appears once playback is known and shows the page title. Tapping it
            // opens PlaybackController.
            TestSupport.until(() -> castBar.getVisibility() == View.VISIBLE);
            assertTrue(TestSupport.texts(castBar).contains(site.url("/page")));
            castBar.performClick();
            assertEquals(PlaybackController.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            service.destroy();
        }
    }

    @Test
    public void controllerAndNotificationDriveTheTv() throws Exception {
        CountDownLatch proxyRuns = new CountDownLatch(1);
        // The SRT reply waits on the latch. Any other path gets the film as video/mp4.
        Function<Request, Reply> subtitle = TestSupport.after(proxyRuns, new Reply("text/plain", "1\n00:00:01,000 --> 00:00:02,000\nHello\n"));
        try (LocalServer site = new LocalServer(0, request -> request.path.endsWith(".srt") ? subtitle.apply(request) : new Reply("video/mp4", "film"))) {
            Main main = connectedMain("http://127.0.0.1:1/page");
            ServiceController<CastCommunicationService> service = run(CastCommunicationService.class, shadowOf(main).getNextStartedService());
            // One subtitle is stored as JSON under SubtitleList, which gives the controller's
            // subtitle menu an entry at position 0.
            main.prefs.edit().putString("SubtitleList", "[{\"SubtitleName\":\"English\",\"SubtitleUrl\":\"" + site.url("/en.srt")
                    + "\",\"Headers\":\"\",\"UserAgent\":\"\"}]").commit();
            MediaLauncher.castMedia(main, "Film", "app", null, site.url("/film.mp4"), "mp4", null, "", "", false, false, 0);
            idle(600);

            PlaybackController controller = Robolectric.buildActivity(PlaybackController.class).setup().get();
            // Polls until the controller has taken a duration of 600 seconds and play state 2 from
            // the TV.
            TestSupport.until(() -> controller.durationSeconds == 600 && controller.playState == 2);
            SeekBar seekBar = controller.findViewById(R.id.positionBar);
            assertTrue(seekBar.isEnabled());
            assertEquals("Film", controller.getTitle());
            // Each control is checked through the TV's reported state. Play toggles to Paused,
            // forward moves 0 to 30, replay goes back to 0, and live jumps to the 600-second end.
            controller.findViewById(R.id.playButton).performClick();
            idle(0);
            assertTrue(tvState().startsWith("Paused"));
            controller.findViewById(R.id.forwardButton).performClick();
            idle(0);
            assertEquals("Paused@30", tvState());
            controller.findViewById(R.id.replayButton).performClick();
            idle(0);
            assertEquals("Paused@0", tvState());
            // The seek is wrapped in the start and stop tracking callbacks, and setProgress
            // between them sets the target of 120 seconds.
            shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
            seekBar.setProgress(120);
            shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            idle(0);
            assertEquals("Paused@120", tvState());
            controller.findViewById(R.id.liveButton).performClick();
            idle(0);
            assertEquals("Paused@600", tvState());

            // Storage permissions are granted before the subtitle menu is used.
            shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            shadowOf(controller).clickMenuItem(R.id.action_subtitle);
            shadowOf(((AlertDialog) TestSupport.dialog()).getListView()).performItemClick(0);
            // Choosing the subtitle starts ProxyService. After the latch releases the SRT, the TV
            // is re-sent the film through port 3490 on the local address. The SRT track is served
            // under /app/file/proxy/local/ and still holds the original cue.
            ServiceController<ProxyService> proxy = run(ProxyService.class, shadowOf(controller).getNextStartedService());
            proxyRuns.countDown();
            TestSupport.until(() -> onTv().getSubtitleInfo() != null);
            String local = "http://" + com.weldedex.app.functions.MediaUtils.getLocalIpAddress() + ":3490";
            assertEquals(local + "/film.mp4", onTv().getUrl());
            assertEquals("text/srt", onTv().getSubtitleInfo().getMimeType());
            assertTrue(onTv().getSubtitleInfo().getUrl().startsWith(local + "/app/file/proxy/local/"));
            assertTrue(fetch(onTv().getSubtitleInfo().getUrl(), null).contains("00:00:01,000 --> 00:00:02,000\nHello"));
            proxy.destroy();

            // The notification's play-pause broadcast toggles Paused, then Playing. Stop in the
            // controller leaves the TV Idle at 0 and finishes the screen. The service's stop
            // broadcast clears the device and resets the icon to white.
            app().sendBroadcast(new Intent(app().getPackageName() + ".receiver.CastCommunicationServicePlayPause"));
            idle(0);
            assertTrue(tvState().startsWith("Paused"));
            app().sendBroadcast(new Intent(app().getPackageName() + ".receiver.CastCommunicationServicePlayPause"));
            idle(0);
            assertTrue(tvState().startsWith("Playing"));
            shadowOf(controller).clickMenuItem(R.id.action_stop);
            idle(0);
            assertEquals("Idle@0", tvState());
            assertTrue(controller.isFinishing());
            app().sendBroadcast(new Intent(app().getPackageName() + ".receiver.CastCommunicationServiceStop"));
            idle(0);
            assertNull(CastCommunicationService.connectedDevice);
            assertEquals(R.drawable.ic_cast_white_24dp, icon(main));
            service.destroy();
        }
    }
}
