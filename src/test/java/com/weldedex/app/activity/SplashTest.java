/*
 * Robolectric tests of the Splash start flow: the licence dialog, the start request to a local
 * server, the optional update dialog, and the intent that opens Main at the chosen start address.
 * serve opens a server on port 8089 that answers paths ending in start.php with the given text and
 * any other path with "ok", and stopServer closes it after each test. acceptLicence stores the
 * licence flag so a test can skip the dialog, and next runs one Splash until it starts an activity
 * or shows a dialog.
 */
package com.weldedex.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.TestSupport.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the start, from the licence dialog to the browser. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Format template for the start reply: the first %s fills updateStatus as a bare JSON boolean
     * and the second the update address; the device and ad values are checked after a good start.
     */
    static final String START_REPLY = "{\"updateStatus\":%s,\"updateServer\":\"%s\",\"updateMessage\":\"New version\",\"DeviceNo\":42,"
            + "\"DeviceHash\":\"abc\",\"AdsCount\":3,\"AdMobPublisherId\":\"pub\",\"AdMobBannerAds\":true,\"AdMobBannerAdUnitId\":\"banner\","
            + "\"AdMobInterstitialAds\":false,\"AdMobInterstitialAggressiveMod\":false,\"AdMobInterstitialAdUnitId\":\"inter\"}";

    private LocalServer server;
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DB", Context.MODE_PRIVATE);

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    private void serve(String startReply) throws Exception {
        Function<Request, Reply> handler = request -> new Reply("text/plain", request.path.endsWith("start.php") ? startReply : "ok");
        server = new LocalServer(8089, handler);
    }

    private void acceptLicence() {
        // The preference key is the licence string resource itself, so it must be the same
        // resource Splash checks.
        prefs.edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.license_agreement_LastUpdate), true).commit();
    }

    /** Runs Splash with the intent until it starts its next activity, which is returned. */
    private static Intent next(Intent intent) {
        Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
        // Stops on either a started activity or a dialog, so a flow that halts at a dialog still
        // returns, then with null.
        TestSupport.until(() -> shadowOf(splash).peekNextStartedActivity() != null || TestSupport.dialog() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunAcceptsLicenceThenOpensBrowserAtHomePage() throws Exception {
        // updateStatus false, so no update dialog follows the licence.
        serve(String.format(START_REPLY, false, ""));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AlertDialog licence = (AlertDialog) TestSupport.dialog();
        assertEquals("Continue", licence.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", licence.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        TextView message = licence.findViewById(R.id.message);
        // The licence text must carry exactly two links, both to .html pages.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertTrue(links[0].getURL().endsWith(".html") && links[1].getURL().endsWith(".html"));
        // No request may reach the server before the licence is accepted.
        assertTrue(server.requests.isEmpty());

        // Accepting stores the flag and restarts Splash rather than continuing in place.
        licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean(splash.getString(R.string.license_agreement_LastUpdate), false));
        Intent restart = shadowOf(splash).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());

        Intent main = next(restart);
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertEquals(splash.getString(R.string.settings_HomePage), main.getStringExtra("WebUrl"));
        Request start = server.to("/start.php").get(0);
        // On first start the device number goes out as "0" and the hash as empty, with a
        // 32-character user id and a token.
        assertEquals("0", start.params.get("DeviceNo"));
        assertEquals("", start.params.get("DeviceHash"));
        assertEquals(32, start.params.get("UserID").length());
        assertNotNull(start.params.get("Token"));
        // Values from the reply are stored: DeviceNo 42, DeviceHash "abc", AdsCount 3 and the
        // banner flag true.
        assertEquals(42, prefs.getLong("DeviceNo", 0));
        assertEquals("abc", prefs.getString("DeviceHash", ""));
        assertEquals(3, prefs.getInt("AdsCount", 0));
        assertTrue(prefs.getBoolean("AdMobBannerAds", false));

        // Main must load exactly the WebUrl it was handed.
        Main browser = Robolectric.buildActivity(Main.class, main).setup().get();
        assertEquals(main.getStringExtra("WebUrl"), shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void exitClosesTheApp() {
        // The negative button, Exit, finishes Splash without starting anything.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ((AlertDialog) TestSupport.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void updateDialogOpensTheUpdateOrCloses() throws Exception {
        // updateStatus true with an update address, so an update dialog appears after the start
        // request.
        serve(String.format(START_REPLY, true, "https://example.com/update"));
        acceptLicence();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TestSupport.until(() -> TestSupport.dialog() != null);
        AlertDialog update = (AlertDialog) TestSupport.dialog();
        assertTrue(TestSupport.texts(update.getWindow().getDecorView()).contains("New version"));
        assertEquals("Not now", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Continuing opens the update address with ACTION_VIEW and finishes Splash.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/update", view.getDataString());
        assertTrue(splash.isFinishing());

        // A second Splash shows a new update dialog, told apart from the first by identity;
        // cancelling it finishes Splash without starting Main.
        Splash second = Robolectric.buildActivity(Splash.class).setup().get();
        TestSupport.until(() -> TestSupport.dialog() != null && TestSupport.dialog() != update);
        TestSupport.dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void startAddressComesFromLinkSharedTextLastSiteOrBundledPage() throws Exception {
        serve(String.format(START_REPLY, false, ""));
        acceptLicence();
        // With OpenLastWebSite at its default, a plain start opens the stored last site.
        prefs.edit().putString("LastWebSite", "https://last.example.org/page").commit();
        assertEquals("https://last.example.org/page", next(new Intent()).getStringExtra("WebUrl"));

        // A VIEW link keeps scheme, host, port, path and query; the user part and the fragment are
        // dropped.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://user@site.example.com:8443/a/b?q=1#frag"));
        assertEquals("https://site.example.com:8443/a/b?q=1", next(link).getStringExtra("WebUrl"));
        // Percent escapes must pass through as they are, neither decoded nor escaped twice.
        Intent escaped = new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example.com/a%20b?q=1%262&r=%3D"));
        assertEquals("https://site.example.com/a%20b?q=1%262&r=%3D", next(escaped).getStringExtra("WebUrl"));

        // From shared text only the first address is taken.
        Intent shared = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "look at https://www.example.com/watch?v=9 and http://other.example.com");
        assertEquals("https://www.example.com/watch?v=9", next(shared).getStringExtra("WebUrl"));

        // With OpenLastWebSite off and no active network, even a link gives way to the bundled
        // English page.
        prefs.edit().putBoolean("OpenLastWebSite", false).commit();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("file:///android_asset/index_en.html", next(link).getStringExtra("WebUrl"));
    }

    @Test
    public void failedOrBadStartRepliesStillOpenTheBrowser() throws Exception {
        acceptLicence();
        // A bare error word, JSON without device fields and text that is not JSON must each still
        // lead to Main.
        for (String reply : Arrays.asList("error", "{\"updateStatus\":false}", "not json")) {
            serve(reply);
            Intent main = next(new Intent());
            assertEquals(reply, Main.class.getName(), main.getComponent().getClassName());
            // Each reply gets its own server, closed before the next opens on the same port.
            server.close();
        }
        // Cleared so stopServer does not close it again; the last run has no server at all.
        server = null;
        // None of the bad replies may have stored a device hash.
        assertFalse(prefs.contains("DeviceHash"));
        Intent main = next(new Intent());
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
    }
}
