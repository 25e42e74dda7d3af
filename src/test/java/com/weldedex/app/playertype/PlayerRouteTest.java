package com.weldedex.app.playertype;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.view.KeyEvent;

import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.activity.Main;
import com.weldedex.app.functions.PlayerRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: which player a route picks, "play with" another app, MX Player, and the web player page. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRouteTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Explicit intents name a class, implicit ones only a package, so this returns whichever one
     * the intent carries.
     */
    private static String target(Intent intent) {
        return intent.getComponent() == null ? intent.getPackage() : intent.getComponent().getClassName();
    }

    @Test
    public void routesPickTheirPlayerOrAnotherApp() throws Exception {
        // The server is closed when the try block ends, since this class has no @After.
        try (LocalServer server = new LocalServer(0, r -> new Reply("video/mp4", "data"))) {
            Main main = MainPlayerTest.pageWithMedia(server, "/clip.mp4");
            // Row 1 of the open menu is "play with", which gives an implicit view intent for the
            // clip's address.
            MainPlayerTest.pick(main, 1);
            Intent with = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, with.getAction());
            assertEquals("video/*", with.getType());
            assertEquals(server.url("/clip.mp4"), with.getDataString());

            // commit writes synchronously, so the router reads the new value on the very next
            // call.
            app.getSharedPreferences("DB", 0).edit().putBoolean("UseMXPlayer", true).commit();
            PlayerRouter.launchPlayer(main, "defaultplayer", "true", "n", "Name", "http://h/v.m3u8", "m3u8", "{\"Referer\":\"http://p\",\"Range\":\"0-\"}", "UA");
            Intent mx = shadowOf(main).getNextStartedActivity();
            assertEquals("com.mxtech.videoplayer.pro", mx.getPackage());
            // The Range header is dropped and User-Agent comes first, as flat name and value
            // pairs.
            assertArrayEquals(new String[]{"User-Agent", "UA", "Referer", "http://p"}, mx.getStringArrayExtra("headers"));
            // Reset here because the preferences would otherwise keep sending later default routes
            // to the external player.
            app.getSharedPreferences("DB", 0).edit().putBoolean("UseMXPlayer", false).commit();

            // With activity checks on, an intent that no activity resolves fails to start, and the
            // route falls back to MainPlayer carrying the type "mp4".
            shadowOf(app).checkActivities(true);
            MainPlayerTest.pick(main, 1);
            Intent fallback = shadowOf(main).getNextStartedActivity();
            assertEquals(MainPlayer.class.getName(), target(fallback));
            assertEquals("mp4", fallback.getStringExtra("MediaType"));

            PlayerRouter.launchPlayer(main, "openbrowser", "true", "n", "Name", "fb://profile/123", null, null, null);
            // A profile link in the app's own scheme is rewritten to the https web address
            // carrying the same id.
            assertEquals("https://www.facebook.com/123", shadowOf(main).getNextStartedActivity().getStringExtra("MediaUrl"));
            PlayerRouter.launchPlayer(main, "webplayer", "true", "n", "Name", server.url("/page"), null, "{\"Referer\":\"http://p\"}", "UA");
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebPlayer.class.getName(), target(web));

            WebPlayer page = Robolectric.buildActivity(WebPlayer.class, web).setup().get();
            WebView view = page.webView;
            // WebPlayer loads the page with the Referer as an extra request header and the given
            // user agent string.
            assertEquals(server.url("/page"), shadowOf(view).getLastLoadedUrl());
            assertEquals("http://p", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));
            assertEquals("UA", view.getSettings().getUserAgentString());
            // When the view can go back, both the down and up events of the back key are consumed,
            // yet goBack runs only once.
            shadowOf(view).setCanGoBack(true);
            WebBackKeyListener back = new WebBackKeyListener(page);
            assertTrue(back.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertTrue(back.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadowOf(view).getGoBackInvocations());
            // Error code -2 is WebViewClient's host lookup failure, and any load error seen here
            // finishes the page.
            shadowOf(view).getWebViewClient().onReceivedError(view, -2, "failed", server.url("/page"));
            assertTrue(page.isFinishing());

            while (shadowOf(app).getNextStartedService() != null) ;
            // The loop above drained services started earlier, so the next started service comes
            // from this launch; the route starts BackgroundPlayer with AutoStart "true" and
            // HeadSet "false".
            PlayerRouter.launchPlayer(main, "vitamioserviceplayer", "true", "n", "Name", server.url("/a.mp3"), null, null, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent background = shadowOf(app).getNextStartedService();
            assertEquals(BackgroundPlayer.class.getName(), target(background));
            assertEquals(Arrays.asList("true", "false"), Arrays.asList(background.getStringExtra("AutoStart"), background.getStringExtra("HeadSet")));
        }
    }
}
