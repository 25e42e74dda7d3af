/*
 * Checks which casting path the app takes for the connected device's services. A CastService named
 * Chromecast must have its receiver web app launched before CastCommunicationService starts, and
 * the controller then shows the headset action. A DLNAService named FireTV gets its subtitle
 * converted to WebVTT. Both tests set CastCommunicationService.connectedDevice by hand instead of
 * using the picker, and reuse CastJobsTest's helpers to idle the looper, run started services and
 * read what the TV reports. The @After hook clears that static device so it cannot carry over into
 * the next test.
 */
package com.weldedex.app.activity;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.CastService;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.capability.WebAppLauncher;
import com.connectsdk.service.sessions.WebAppSession;
import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.functions.FileUtils;
import com.weldedex.app.service.CastCommunicationService;
import com.weldedex.app.service.ProxyService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import app.adapter.SubtitleEntry;

import static com.weldedex.app.activity.CastJobsTest.idle;
import static com.weldedex.app.activity.CastJobsTest.onTv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Which path the TV's services pick: the receiver app and headset mode for a Chromecast, subtitle format by device. */
@RunWith(RobolectricTestRunner.class)
public class CastControlRulesTest {
    @After
    public void forgetTv() {
        CastJobsTest.reset();
    }

    /**
     * CastService that reports the name Chromecast and claims no capability. launchWebApp records
     * its arguments instead of reaching a receiver, so the test can finish the launch itself
     * through the stored listener.
     */
    static class Chromecast extends CastService implements WebAppLauncher {
        String appId;
        WebAppSession.LaunchListener launched;

        public String getServiceName() {
            return "Chromecast";
        }

        public boolean hasCapability(String capability) {
            return false;
        }

        /**
         * Neither listener method is called here, so the launch stays pending until the test calls
         * launched.onSuccess.
         */
        public void launchWebApp(String webAppId, boolean relaunchIfRunning, WebAppSession.LaunchListener listener) {
            appId = webAppId;
            launched = listener;
        }
    }

    @Test
    public void aChromecastStartsTheReceiverAppBeforeTheCastServiceAndOffersHeadsetMode() {
        Main main = CastJobsTest.startMain("http://127.0.0.1:1/page", true).get();
        Chromecast chromecast = new Chromecast();
        ConnectableDevice device = new ConnectableDevice("cc", "Living room", Collections.singletonList(chromecast));
        // This assignment takes the place of the device picker that connectedMain uses.
        CastCommunicationService.connectedDevice = device;
        // The activity's listener is added before connect() so that it hears the connection event.
        device.addListener(main.deviceListener);
        device.connect();
        idle(0);
        // At this point the receiver app id has been requested but no service has started, because
        // the launch still waits on the listener.
        assertEquals(main.getString(R.string.applicationID_Chromecast), chromecast.appId);
        assertNull(shadowOf(main).getNextStartedService());
        // Completing the launch is what starts CastCommunicationService, which proves the order:
        // receiver app first, service second.
        chromecast.launched.onSuccess(new WebAppSession());
        assertEquals(CastCommunicationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        // A fresh controller built while the Chromecast is connected must show the headset item in
        // its options menu.
        PlaybackController controller = Robolectric.buildActivity(PlaybackController.class).setup().get();
        assertTrue(shadowOf(controller).getOptionsMenu().findItem(R.id.action_headset).isVisible());
    }

    @Test
    public void subtitlesGoToAFireTvAsWebVtt() throws Exception {
        // Passed to TestSupport.after together with the subtitle reply. The test counts it down
        // only once ProxyService is running.
        CountDownLatch proxyRuns = new CountDownLatch(1);
        // The SRT cue uses a comma before the milliseconds, which is what the WebVTT conversion
        // must change.
        try (LocalServer site = new LocalServer(0, TestSupport.after(proxyRuns, new Reply("text/plain", "1\n00:00:01,500 --> 00:00:02,000\nHi\n")))) {
            // Only the service name is overridden, so any Fire TV handling seen below follows from
            // the name FireTV.
            DLNAService fireTv = new DLNAService() {
                @Override
                public String getServiceName() {
                    return "FireTV";
                }
            };
            ConnectableDevice device = new ConnectableDevice("fire", "Fire TV", Collections.singletonList(fireTv));
            CastCommunicationService.connectedDevice = device;
            device.connect();
            PlaybackController controller = Robolectric.buildActivity(PlaybackController.class).setup().get();
            // Picks option 0 for a film with one English SRT subtitle. This starts ProxyService,
            // whose intent the next line runs.
            new PlaybackOptionClickListener(controller, Collections.singletonList(new SubtitleEntry("English", site.url("/en.srt"), "", "")),
                    "Film", "http://covers/c.png", site.url("/film.mp4"), "", "").onClick(null, 0);
            // run fails unless the started intent names ProxyService.
            ServiceController<ProxyService> proxy = CastJobsTest.run(ProxyService.class, shadowOf(controller).getNextStartedService());
            proxyRuns.countDown();
            // Polls until the TV reports media that carries subtitle info.
            TestSupport.until(() -> onTv() != null && onTv().getSubtitleInfo() != null);
            proxy.destroy();
            assertEquals("text/vtt", onTv().getSubtitleInfo().getMimeType());
            assertTrue(onTv().getSubtitleInfo().getUrl().endsWith("/subtitle.vtt"));
            // The converted file is subtitle.vtt in the app directory. 00:00:01,500 becomes
            // 00:00:01.500, under a WEBVTT header and a blank line.
            String vtt = new String(Files.readAllBytes(new File(FileUtils.getAppDirectory(controller), "subtitle.vtt").toPath()));
            assertTrue(vtt.contains("WEBVTT\n\n00:00:01.500 --> 00:00:02.000\nHi"));
        }
    }
}
