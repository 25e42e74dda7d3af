/*
 * Drives Main end to end against a LocalServer serving fixed replies. It covers address bar
 * search, following links, progress, reload, JavaScript alerts, rating, media found on a page, the
 * intro tour and ad consent. The WebView's client callbacks are invoked by the tests themselves,
 * playing the platform's part in the order a page load would. The static helpers here build Main
 * with a WebUrl, fake requests, reach the WebView client, pick menu items and type into the
 * address bar; BrowserRulesTest reuses them.
 */
package com.weldedex.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.playertype.MainPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J3, J4, J8, J9: the browser jobs, from Main as Splash starts it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    /**
     * setup runs the full lifecycle, so Main's views, WebView clients and receivers exist before
     * the test continues.
     */
    static Main start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("WebUrl", url);
        return Robolectric.buildActivity(Main.class, intent).setup().get();
    }

    /** A request as the WebView hands it to shouldInterceptRequest / shouldOverrideUrlLoading. */
    static WebResourceRequest get(String url, String method) {
        // Each request reports a main-frame, non-redirect call with a user gesture and no headers;
        // only the address and method vary.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /**
     * Returns the client Main installed on its WebView, so tests can call its callbacks directly.
     */
    static WebViewClient client(Main main) {
        return shadowOf(main.webView).getWebViewClient();
    }

    /** Picks an item of the options menu. */
    static void menu(Main main, int id) {
        ((Toolbar) main.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Sets the text, then sends only an Enter key-down, which must be enough for the address bar
     * to act.
     */
    static void type(Main main, String text) {
        main.addressEditText.setText(text);
        main.addressEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void browseSearchFollowLinkReloadAlertAndRate() throws Exception {
        // Port 0 lets the server pick a free port, and server.url builds addresses on it; every
        // path gets an empty HTML page.
        try (LocalServer server = new LocalServer(0, r -> new Reply("text/html", "<html></html>"))) {
            Main main = start(server.url("/page"));
            assertEquals(server.url("/page"), shadowOf(main.webView).getLastLoadedUrl());
            main.titleView.performClick();
            assertEquals(View.VISIBLE, main.addressLayout.getVisibility());
            // Text that is not an address becomes a search: spaces turn into + and & into %26,
            // giving q=cats+%26+dogs, and the bar hides again.
            type(main, "cats & dogs");
            assertEquals("https://www.google.com/search?q=cats+%26+dogs", shadowOf(main.webView).getLastLoadedUrl());
            assertEquals(View.GONE, main.addressLayout.getVisibility());

            String next = server.url("/next");
            // false leaves the navigation to the WebView while Main shows the loading frame, so
            // the test loads the page itself.
            assertFalse(client(main).shouldOverrideUrlLoading(main.webView, get(next, "GET")));
            assertEquals(View.VISIBLE, main.loadingFrame.getVisibility());
            main.webView.loadUrl(next);
            // Progress 40 must show in the bar, and 100 hides the loading frame; onPageFinished
            // then sets the title to the address, and history reaches prefs later, hence the wait.
            shadowOf(main.webView).getWebChromeClient().onProgressChanged(main.webView, 40);
            assertEquals(40, main.progressBar.getProgress());
            shadowOf(main.webView).getWebChromeClient().onProgressChanged(main.webView, 100);
            assertEquals(View.GONE, main.loadingFrame.getVisibility());
            client(main).onPageFinished(main.webView, next);
            assertEquals(next, main.titleView.getText().toString());
            TestSupport.until(() -> main.prefs.getString("WebHistoryListJsonData", "").contains("/next"));
            menu(main, R.id.action_Reflesh);
            assertEquals(1, shadowOf(main.webView).getReloadInvocations());

            boolean[] confirmed = {false};
            // JsResult reports confirm or cancel through its callback, and the one-element array
            // lets the lambda record it; the alert's positive button must confirm.
            JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
            shadowOf(main.webView).getWebChromeClient().onJsAlert(main.webView, next, "Hello", result);
            AlertDialog alert = (AlertDialog) TestSupport.dialog();
            assertTrue(TestSupport.texts(alert.getWindow().getDecorView()).contains("Hello"));
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(confirmed[0]);

            // Accepting the rate dialog must open the store page for the app's package id.
            menu(main, R.id.action_Rate);
            ((AlertDialog) TestSupport.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("market://details?id=com.weldedex.app", shadowOf(main).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void findMediaOnPageListItAndPlay() throws Exception {
        // /media replies as video/mp4 and every other path as HTML. Intercepting the media request
        // returns null, so the WebView fetches it itself, while Main lists it and shows the media
        // button with a count of 1.
        try (LocalServer server = new LocalServer(0, r -> r.path.equals("/media") ? new Reply("video/mp4", "abc") : new Reply("text/html", "<html></html>"))) {
            Main main = start(server.url("/page"));
            assertNull(client(main).shouldInterceptRequest(main.webView, get(server.url("/media"), "GET")));
            TestSupport.until(() -> main.findViewById(R.id.mediaListRelativeLayout).getVisibility() == View.VISIBLE);
            assertEquals("1", ((TextView) main.findViewById(R.id.mediaListTextView)).getText().toString());

            main.findViewById(R.id.mediaListButton).performClick();
            ListView rows = TestSupport.dialog().findViewById(R.id.mediaLinks);
            assertTrue(TestSupport.texts(rows.getAdapter().getView(0, null, rows)).contains(server.url("/media")));
            shadowOf(rows).performItemClick(0);
            AlertDialog menu = (AlertDialog) TestSupport.dialog();
            // The item's menu has seven rows. Row 0 starts MainPlayer with the media address and
            // Main's current user agent, and the page is added to media history.
            assertEquals(7, menu.getListView().getAdapter().getCount());
            shadowOf(menu.getListView()).performItemClick(0);
            Intent player = shadowOf(main).getNextStartedActivity();
            assertEquals(MainPlayer.class.getName(), player.getComponent().getClassName());
            assertEquals(server.url("/media"), player.getStringExtra("MediaUrl"));
            assertEquals(main.currentUserAgent, player.getStringExtra("UserAgent"));
            TestSupport.until(() -> main.prefs.getString("MediaHistoryListJsonData", "").contains("/page"));
        }
    }

    @Test
    public void introTourStepsOnceOverEveryButton() {
        Main main = start("http://127.0.0.1:1/");
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The anchors in the order the tour must step through them. For each, after two seconds of
        // idling, the tour is the decor's second child, and a tap goes to the anchor's center in
        // the tour's own coordinates. For example, an anchor at (100, 50) measuring 40x20, with
        // the tour at (0, 24), is tapped at (120, 36).
        int[] anchors = {R.id.nav_Back, R.id.nav_Forward, R.id.nav_HomePage, R.id.nav_Bookmark, R.id.nav_Record, R.id.webTitle, R.id.action_Cast};
        for (int id : anchors) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(2, decor.getChildCount());
            View tour = decor.getChildAt(1);
            View anchor = main.findViewById(id);
            int[] at = new int[2], origin = new int[2];
            anchor.getLocationOnScreen(at);
            tour.getLocationOnScreen(origin);
            float x = at[0] - origin[0] + anchor.getWidth() / 2f, y = at[1] - origin[1] + anchor.getHeight() / 2f;
            tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        // After the last tap the overlay must be gone and ShowIntro_Main stored as false, so a
        // second Main shows no tour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, decor.getChildCount());
        assertFalse(main.prefs.getBoolean("ShowIntro_Main", true));

        Main again = start("http://127.0.0.1:1/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ((ViewGroup) again.getWindow().getDecorView()).getChildCount());
    }

    @Test
    public void adsAskConsentThenLoadBannerAndInterstitial() {
        // Both ad switches are turned on before Main starts. Rejecting the consent form must
        // record non-personalized consent, after which the banner AdView is placed and an
        // interstitial created.
        RuntimeEnvironment.getApplication().getSharedPreferences("DB", 0).edit()
                .putBoolean("AdMobBannerAds", true).putBoolean("AdMobInterstitialAds", true).commit();
        Main main = start("http://127.0.0.1:1/");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = TestSupport.dialog();
        form.findViewById(R.id.reject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());
        assertTrue(((ViewGroup) main.findViewById(R.id.adMobView)).getChildAt(0) instanceof AdView);
        assertNotNull(main.interstitialAd);
    }
}
