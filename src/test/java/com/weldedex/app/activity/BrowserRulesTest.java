/*
 * Checks the rules beneath Main's browsing, with a LocalServer started before each test and closed
 * after it. The server answers /r1 to /r3 and /s1 to /s4 with a 302 to the next number. It answers
 * /hls and .m3u8 with a playlist naming a 720p stream, .html with a page, and anything else as
 * video/mp4. Main opens /page.html. Tests feed addresses to the WebView client's interception and
 * navigation callbacks, then wait for Main's media list, which fills asynchronously, and compare
 * it as title|path|format strings.
 */
package com.weldedex.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebResourceResponse;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.playertype.BackgroundPlayer;
import com.weldedex.app.service.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.adapter.DownloadItem;

import static com.weldedex.app.activity.BrowserJobsTest.client;
import static com.weldedex.app.activity.BrowserJobsTest.get;
import static com.weldedex.app.activity.BrowserJobsTest.menu;
import static com.weldedex.app.activity.BrowserJobsTest.start;
import static com.weldedex.app.activity.BrowserJobsTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the browser jobs rest on: address bar, user agent, navigation, interception, media probe and list. */
@RunWith(RobolectricTestRunner.class)
public class BrowserRulesTest {
    private LocalServer server;
    private Main main;

    @Before
    public void startBrowser() throws Exception {
        server = new LocalServer(0, r -> {
            String path = r.path;
            if (path.matches("/(r[1-3]|s[1-4])")) {
                // Location is relative: for "/r2" it is "r" plus ('2' - '0' + 1), giving "r3". So
                // /r1 leads through /r2 and /r3 to /r4, and /s4 points to /s5; both /r4 and /s5
                // get the default video reply.
                return new Reply(302, "text/plain", new byte[0]).header("Location", path.charAt(1) + "" + (path.charAt(2) - '0' + 1));
            }
            if (path.equals("/hls") || path.endsWith(".m3u8")) {
                return new Reply("text/plain", "#EXTM3U\n#EXT-X-STREAM-INF:RESOLUTION=1280x720\nhd.m3u8\n");
            }
            return path.endsWith(".html") ? new Reply("text/html", "<html><body>page</body></html>") : new Reply("video/mp4", "video");
        });
        main = start(server.url("/page.html"));
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Only calls the interceptor and ignores its return values; results show up later in
     * mediaItems or subtitles.
     */
    private void intercept(String... paths) {
        for (String path : paths) {
            client(main).shouldInterceptRequest(main.webView, get(server.url(path), "GET"));
        }
    }

    /** The media listed, as "title|url|format", once the list has the given size. */
    private List<String> listed(int size) {
        // Waits for at least size items, then asserts exactly size, so extra items fail with the
        // whole list as the message.
        TestSupport.until(() -> main.mediaItems.size() >= size);
        List<String> found = new ArrayList<>();
        for (DownloadItem item : main.mediaItems) {
            // Removing the server's base address keeps paths independent of the port; an item for
            // /a.mp4?t=1 reads "a.mp4|/a.mp4?t=1|mp4".
            found.add(item.getTitle() + "|" + item.getUrl().replace(server.url(""), "") + "|" + item.getFormat());
        }
        assertEquals(found.toString(), size, found.size());
        return found;
    }

    private String userAgent() {
        return main.webView.getSettings().getUserAgentString();
    }

    @Test
    public void addressBarAndBroadcastsLoadUrlsClearingThePagesMediaAndClearBrowsingData() throws Exception {
        // A stale item is added first, so the test can see that typing an address clears the
        // page's media list.
        main.mediaItems.add(new DownloadItem("old", "http://old/", "mp4", "", ""));
        type(main, "https://example.org/a?b=1");
        assertEquals("https://example.org/a?b=1", main.webView.getUrl());
        assertTrue(main.mediaItems.isEmpty());
        type(main, "example.org/path");
        assertEquals("http://example.org/path", main.webView.getUrl());

        main.mediaItems.add(new DownloadItem("old", "http://old/", "mp4", "", ""));
        // The WebBrowserGo broadcast loads its WebUrl extra and also clears the media list; idling
        // lets the receiver run.
        main.sendBroadcast(new Intent(main.getPackageName() + ".receiver.WebBrowserGo").putExtra("WebUrl", "http://example.org/go"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://example.org/go", main.webView.getUrl());
        assertTrue(main.mediaItems.isEmpty());

        // Non-empty history makes the reset visible: the clear-data broadcast must store "[]" and
        // clear the WebView cache.
        main.prefs.edit().putString("WebHistoryListJsonData", "[{}]").commit();
        main.sendBroadcast(new Intent(main.getPackageName() + ".receiver.WebBrowserClearData"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", main.prefs.getString("WebHistoryListJsonData", ""));
        assertTrue(shadowOf(main.webView).wasClearCacheCalled());

        // Other apps can't send these two: the receivers ask for a permission only this app's signature holds.
        String permission = main.getPackageName() + ".permission.BROWSER_BROADCAST";
        int guarded = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            // Counts the receivers whose first action starts with the WebBrowser prefix; exactly
            // two must exist, and each must require the permission.
            if (receiver.intentFilter.getAction(0).startsWith(main.getPackageName() + ".receiver.WebBrowser")) {
                assertEquals(permission, receiver.broadcastPermission);
                guarded++;
            }
        }
        assertEquals(2, guarded);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, main.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
    }

    @Test
    public void userAgentIsIosForSomeSitesDesktopWhenAskedAndFollowsBack() {
        // The Android phone agent is the default; navigating to any of these three sites must
        // switch to the iOS agent.
        String android = main.getString(R.string.settings_AndroidPhoneUserAgent), ios = main.getString(R.string.settings_IosPhoneUserAgent);
        assertEquals(android, userAgent());
        for (String site : new String[]{"https://m.youtube.com/watch?v=1", "http://www.daserste.de/", "https://www.vevo.com/"}) {
            client(main).shouldOverrideUrlLoading(main.webView, get(site, "GET"));
            assertEquals(site, ios, userAgent());
        }
        // History ends with a youtube page followed by example.org. Typing example.org restores
        // the Android agent, and going back must bring the iOS agent back, so the agent follows
        // the page reached, back navigation included.
        shadowOf(main.webView).pushEntryToHistory("https://www.youtube.com/");
        shadowOf(main.webView).pushEntryToHistory("https://example.org/");
        type(main, "https://example.org/");
        assertEquals(android, userAgent());
        main.findViewById(R.id.nav_Back).performClick();
        assertEquals(1, shadowOf(main.webView).getGoBackInvocations());
        assertEquals(ios, userAgent());

        // The desktop agent chosen from the menu wins over the site rule, so a later youtube
        // navigation keeps it.
        menu(main, R.id.action_ChangeUserAgent);
        assertEquals(main.getString(R.string.settings_MacDesktopUserAgent), userAgent());
        client(main).shouldOverrideUrlLoading(main.webView, get("https://www.youtube.com/", "GET"));
        assertEquals(main.getString(R.string.settings_MacDesktopUserAgent), userAgent());
    }

    @Test
    public void navigationOpensOtherAppsOnlyAfterATouchAndBlocksOtherSchemes() {
        // Before any touch, links to other apps are consumed but nothing starts. After a touch on
        // the WebView, market and mailto links start an activity with that address as its data.
        assertTrue(client(main).shouldOverrideUrlLoading(main.webView, get("market://details?id=x", "GET")));
        assertTrue(client(main).shouldOverrideUrlLoading(main.webView, get("tel:123", "GET")));
        assertNull(shadowOf(main).getNextStartedActivity());

        main.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(client(main).shouldOverrideUrlLoading(main.webView, get("market://details?id=x", "GET")));
        assertEquals("market://details?id=x", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(client(main).shouldOverrideUrlLoading(main.webView, get("mailto:a@b.c", "GET")));
        assertEquals("mailto:a@b.c", shadowOf(main).getNextStartedActivity().getDataString());

        // about:blank and rtsp are consumed as well; rtsp must bring up an "Unsupported format"
        // dialog.
        assertTrue(client(main).shouldOverrideUrlLoading(main.webView, get("about:blank", "GET")));
        assertTrue(client(main).shouldOverrideUrlLoading(main.webView, get("rtsp://cam/live", "GET")));
        assertTrue(TestSupport.texts(TestSupport.dialog().getWindow().getDecorView()).contains("Unsupported format"));

        assertTrue(client(main).shouldOverrideUrlLoading(main.webView, get("intent://maps.google.com/maps?q=a#Intent;scheme=https;end", "GET")));
        assertEquals("https://maps.google.com/maps?q=a", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(client(main).shouldOverrideUrlLoading(main.webView, get("intent://maps.google.com/maps?q=b", "GET")));
        assertEquals("https://maps.google.com/maps?q=b", shadowOf(main).getNextStartedActivity().getDataString());

        // A direct .mp4 link stays in the WebView (false) and is also listed, with its title taken
        // from the file name.
        assertFalse(client(main).shouldOverrideUrlLoading(main.webView, get(server.url("/clip.mp4"), "GET")));
        assertEquals("clip.mp4|/clip.mp4|mp4", listed(1).get(0));
    }

    @Test
    public void interceptionBlocksAdsListsMediaAndSubtitlesAndSkipsTheRest() {
        // Waits for the block list to load; a blocked host, including its www form, gets a
        // text/plain reply. Turning ad blocking off from the menu stores BlockAds as false and
        // stops blocking.
        TestSupport.until(() -> main.adBlocker.isBlocked("http://doubleclick.net/"));
        WebResourceResponse blocked = client(main).shouldInterceptRequest(main.webView, get("https://www.doubleclick.net/ad.js", "GET"));
        assertEquals("text/plain", blocked.getMimeType());
        menu(main, R.id.action_AdBlock);
        assertFalse(main.prefs.getBoolean("BlockAds", true));
        assertNull(client(main).shouldInterceptRequest(main.webView, get("https://www.doubleclick.net/ad.js", "GET")));

        // Of this POST, the segment, stylesheet, videoplayback, subtitle and mp4 requests, and the
        // download, only two requests reach the server. The .vtt becomes a subtitle, and /file is
        // listed as file.mp4 from its video/mp4 type.
        client(main).shouldInterceptRequest(main.webView, get(server.url("/post"), "POST"));
        intercept("/seg1.ts", "/style.css?v=1", "/videoplayback?source=youtube", "/subs/en.vtt", "/a.mp4?t=1");
        shadowOf(main.webView).getDownloadListener().onDownloadStart(server.url("/file"), "agent", "", "video/mp4", 5);
        List<String> found = listed(2);
        assertTrue(found.contains("a.mp4|/a.mp4?t=1|mp4"));
        assertTrue(found.contains("file.mp4|/file|mp4"));
        assertEquals("en.vtt", main.subtitles.get(0).getName());
        assertEquals(2, server.requests.size());
    }

    @Test
    public void probeListsMediaByContentTypeOrBodyFollowingUpToThreeRedirects() {
        // /doc.html is not media. /video is listed by content type and /hls by its playlist body
        // as 720p m3u8. /r1 reaches video at /r4 after three redirects, but /s1 stops at /s4
        // because a fourth redirect is not followed, so /s5 is never asked.
        intercept("/doc.html", "/s1", "/r1", "/video", "/hls");
        List<String> found = listed(3);
        assertTrue(found.contains("video.mp4|/video|mp4"));
        assertTrue(found.contains("720p|/hls|m3u8"));
        assertTrue(found.contains("r4.mp4|/r4|mp4"));
        TestSupport.until(() -> server.to("/s4").size() == 1);
        assertTrue(server.to("/s5").isEmpty());
    }

    @Test
    public void siteRulesNameQualitiesAndRewriteAddresses() {
        // Site rules: the mycdn type=3 link is named 720p and its type is recorded in addedTypes.
        // The blogspot m22 link expands to m37, m22 and m18 as 1080p, 720p and 360p. The vimeo
        // master.json becomes master.m3u8 without the sep segment, five items in all.
        intercept("/mycdn.me/v?type=3&id=1", "/img.bp.blogspot.com/x=m22", "/vimeo.akamaized.net/sep/v/master.json?base64=1");
        List<String> found = listed(5);
        assertTrue(found.contains("720p|/mycdn.me/v?type=3&id=1|mp4"));
        assertEquals("type=3;", main.addedTypes);
        assertTrue(found.contains("1080p|/img.bp.blogspot.com/x=m37|mp4"));
        assertTrue(found.contains("720p|/img.bp.blogspot.com/x=m22|mp4"));
        assertTrue(found.contains("360p|/img.bp.blogspot.com/x=m18|mp4"));
        assertTrue(found.contains("720p|/vimeo.akamaized.net/v/master.m3u8|m3u8"));
    }

    @Test
    public void mediaButtonCountsItemsHidesOnYoutubeAndAfterNavigation() {
        // Two items show the button with a count of "2". It hides on a youtube page, shows again
        // back on the server page, and hides after a navigation, which clears the list.
        intercept("/a.mp4", "/b.mp4");
        TestSupport.until(() -> main.findViewById(R.id.mediaListRelativeLayout).isShown());
        TestSupport.until(() -> "2".equals(((TextView) main.findViewById(R.id.mediaListTextView)).getText().toString()));
        main.webView.loadUrl("https://m.youtube.com/watch?v=1");
        TestSupport.until(() -> !main.findViewById(R.id.mediaListRelativeLayout).isShown());
        main.webView.loadUrl(server.url("/page.html"));
        TestSupport.until(() -> main.findViewById(R.id.mediaListRelativeLayout).isShown());
        client(main).shouldOverrideUrlLoading(main.webView, get(server.url("/other.html"), "GET"));
        TestSupport.until(() -> !main.findViewById(R.id.mediaListRelativeLayout).isShown());
    }

    /** Opens the media list, taps the first item, then the given row of its menu. */
    private void pick(int row) {
        main.findViewById(R.id.mediaListButton).performClick();
        shadowOf((ListView) TestSupport.dialog().findViewById(R.id.mediaLinks)).performItemClick(0);
        shadowOf(((AlertDialog) TestSupport.dialog()).getListView()).performItemClick(row);
        // One second of idling lets the work triggered by the menu row run before the test checks
        // what started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void openMenuRowsPlayWithOtherAppInBackgroundOrDownload() {
        intercept("/subs/en.vtt", "/a.mp4");
        listed(1);
        pick(1);
        assertTrue(main.prefs.getString("SubtitleList", "").contains("subs\\/en.vtt"));
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " video/*", other.getAction() + " " + other.getType());
        pick(4);
        assertEquals(BackgroundPlayer.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        pick(6);
        assertTrue(TestSupport.texts(TestSupport.dialog().getWindow().getDecorView()).contains(main.getString(R.string.permissionsettings_Popup_Title)));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(6);
        assertEquals(FileDownloadService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }
}
