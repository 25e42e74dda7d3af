/*
 * Exercises the app's push messaging under Robolectric, with a local HTTP server on port 8089
 * answering every request the app makes. Setup seeds the "DB" preferences so the splash screen can
 * register the device, and makes the server fail the first register.php call. The tests check
 * three things. The Splash activity retries registration, stores the Firebase token and sends it
 * on the next start. onNewToken stores and registers a token. Incoming messages post a
 * notification, open the right screen when tapped and report their receipt.
 */
package com.weldedex.app.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.TestSupport.Request;
import com.weldedex.app.activity.Splash;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: device registration, the Firebase token and push messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagingTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the app writes firebaseToken to; the tests seed the device identity
     * here and read the token back from it.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("DB", Context.MODE_PRIVATE);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Counts register.php hits so the handler can fail only the very first one in each test.
     */
    private final AtomicInteger registerCalls = new AtomicInteger();
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // An 8×8 opaque PNG is encoded once and served for any path ending in icon.png, so the
        // notification's large-icon download gets real image bytes to decode.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        new Canvas(icon).drawColor(0xff00ff00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        server = new LocalServer(8089, request -> {
            if (request.path.endsWith("icon.png")) {
                return new Reply(200, "image/png", png.toByteArray());
            }
            // The first registration fails, as a server that is down would.
            if (request.path.endsWith("register.php") && registerCalls.incrementAndGet() == 1) {
                return new Reply(500, "text/plain", new byte[0]);
            }
            // All other paths get a 200 text reply: "error" for start.php and "ok" for the rest.
            return new Reply("text/plain", request.path.endsWith("start.php") ? "error" : "ok");
        });
        // Marks the license agreement accepted under the resource-named key and sets the device
        // number and hash that each register request must echo; commit() writes before Splash
        // starts reading.
        prefs.edit().putBoolean(app.getString(R.string.license_agreement_LastUpdate), true).putLong("DeviceNo", 5).putString("DeviceHash", "h5").commit();
    }

    @After
    public void stopServer() {
        // The port is fixed, so each test must free it before the next one binds it again.
        server.close();
    }

    @Test
    public void startRegistersTheDeviceRetryingOnceAndStoresTheToken() {
        Robolectric.buildActivity(Splash.class).setup();
        // Two register calls are needed, the 500 reply and the retry, and only then is the token
        // in the preferences.
        TestSupport.until(() -> server.to("/register.php").size() == 2 && prefs.contains("firebaseToken"));
        // Index 1 is the retried request, the one the server accepted.
        Request register = server.to("/register.php").get(1);
        assertEquals("5", register.params.get("DeviceNo"));
        assertEquals("h5", register.params.get("DeviceHash"));
        assertTrue(register.params.get("Time").matches("\\d{10}"));
        assertTrue(register.params.get("TimeZone").matches("[+-]\\d\\d:\\d\\d"));
        // UserID must be exactly 32 characters long; Time must be ten digits and TimeZone must
        // look like "+02:00".
        assertEquals(32, register.params.get("UserID").length());
        // "error" is only a default, so getting it back means no token was stored.
        String token = prefs.getString("firebaseToken", "error");
        assertNotEquals("error", token);

        // A second launch must send the token stored by the first in its start.php request.
        Robolectric.buildActivity(Splash.class).setup();
        TestSupport.until(() -> server.to("/start.php").size() == 2);
        assertEquals(token, server.to("/start.php").get(1).params.get("Token"));
    }

    @Test
    public void newTokenIsStoredAndRegistered() {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onNewToken("new-token");
        assertEquals("new-token", prefs.getString("firebaseToken", ""));
        // Registration runs off the test thread, so the test polls; this first request is the one
        // the counter answers with 500, and only its parameters are checked.
        TestSupport.until(() -> server.to("/register.php").size() == 1);
        assertEquals("new-token", server.to("/register.php").get(0).params.get("Token"));
    }

    /**
     * The service posts under id 10; the message's own setNotificationID value turns up only in
     * the receipt report.
     */
    private Notification shown() {
        return shadowOf(notifications).getNotification(10);
    }

    @Test
    public void messageShowsItsNotificationAndReportsReceipt() {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // Data-only message whose keys name the notification builder settings they fill.
        Map<String, String> data = new HashMap<>();
        data.put("setNotificationID", "77");
        data.put("setContentTitle", "Title");
        data.put("setContentText", "Body text");
        data.put("setUri", "https://example.com/news");
        // The icon URL points at the local server, so showing the notification waits on an HTTP
        // download.
        data.put("setContentIcon", server.url("/icon.png"));
        data.put("receivedReport", "true");
        service.onMessageReceived(new RemoteMessage(data));
        // Both the icon fetch and the receipt report are asynchronous, so the test polls for both
        // together.
        TestSupport.until(() -> shown() != null && server.to("/feedback.php").size() == 1);
        Notification notification = shown();
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/news", tap.getDataString());
        Request feedback = server.to("/feedback.php").get(0);
        assertEquals("received", feedback.params.get("Action"));
        assertEquals("77", feedback.params.get("NotificationID"));

        // A message that carries only a notification payload takes its title from that payload,
        // and a tap opens Splash; it is posted through the main looper, hence the idle.
        service.onMessageReceived(new RemoteMessage(new HashMap<>(), new RemoteMessage.Notification("Hello", "World")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Splash.class.getName(), shadowOf(shown().contentIntent).getSavedIntent().getComponent().getClassName());

        // Cancelled first so that the null check below can only pass if the next message posts
        // nothing.
        notifications.cancelAll();
        // A message that names a package and says it exists shows nothing when that package is not
        // installed; without the icon there is no download, so the check can follow at once.
        data.put("package", "com.example.not.installed");
        data.put("packageExists", "true");
        data.remove("setContentIcon");
        service.onMessageReceived(new RemoteMessage(data));
        assertNull(shown());

        // A message that names no address opens the app.
        data.remove("package");
        data.remove("setUri");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(Splash.class.getName(), shadowOf(shown().contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
