/*
 * Tests the popup player service, which plays media in a floating window over other apps. A media
 * item is picked from Main's open menu twice. The first time, with the overlay permission denied,
 * the app asks for it and starts no service; the second time PopupPlayer starts and the test
 * drives it by hand. The test then checks the window's size and start position, the pause on a
 * ringing call, dragging, a second start replacing the window and player, and closing.
 */
package com.weldedex.app.playertype;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.activity.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the popup player, a floating window over other apps. */
@RunWith(RobolectricTestRunner.class)
public class PopupPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Closed in stop after the test.
     */
    private LocalServer server;

    @After
    public void stop() {
        if (server != null) server.close();
    }

    @Test
    public void asksForOverlayThenPlaysInAWindowThatMovesAndCloses() throws Exception {
        server = new LocalServer(0, r -> new Reply("video/mp4", "data"));
        Main main = MainPlayerTest.pageWithMedia(server, "/clip.mp4");
        ShadowSettings.setCanDrawOverlays(false);
        MainPlayerTest.pick(main, 3);
        ((AlertDialog) TestSupport.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the permission dialog opens the overlay permission settings screen and starts
        // no popup service.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(app).peekNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // Row 3 of the open menu is the popup; with the permission granted it starts the
        // PopupPlayer service at once.
        MainPlayerTest.pick(main, 3);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PopupPlayer.class.getName(), intent.getComponent().getClassName());
        // The service is built from the captured intent and started with start id 1 by the test.
        ServiceController<PopupPlayer> controller = Robolectric.buildService(PopupPlayer.class, intent).create().startCommand(0, 1);
        PopupPlayer popup = controller.get();
        // 3 is the player's ready state; the hidden progress bar marks the end of loading.
        TestSupport.until(() -> popup.player.getPlaybackState() == 3 && popup.progressBar.getVisibility() == View.GONE);
        assertEquals(server.url("/clip.mp4"), popup.mediaUrl);
        WindowManager.LayoutParams params = popup.layoutParams;
        // The window's width is two thirds of the shorter screen side, for example 320 on a 480 by
        // 800 display, and it starts 5 pixels from the left.
        int width = Math.min(app.getResources().getDisplayMetrics().widthPixels, app.getResources().getDisplayMetrics().heightPixels) * 2 / 3;
        assertEquals(width, params.width);
        assertEquals(5, params.x);
        assertTrue(popup.popupView.isAttachedToWindow());
        assertEquals(View.VISIBLE, popup.dragButton.getVisibility());

        // A ringing phone-state broadcast pauses the popup's playback.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.player.getPlayWhenReady());

        long now = SystemClock.uptimeMillis();
        // Dragging the button by 100 and 50 pixels, from (10, 10) to (110, 60), moves the window
        // by the same amounts, from x 5 to 105 and from y 5 to 55.
        popup.dragButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        popup.dragButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 110, 60, 0));
        assertEquals(105, params.x);
        assertEquals(55, params.y);

        // Another popup opened replaces this one's window and player.
        View firstWindow = popup.popupView;
        SimpleExoPlayer firstPlayer = popup.player;
        // A second start command on the same service detaches the old window, leaves the old
        // player idle and attaches a new window.
        popup.onStartCommand(intent, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(firstWindow.isAttachedToWindow());
        assertEquals(Player.STATE_IDLE, firstPlayer.getPlaybackState());
        assertTrue(popup.popupView.isAttachedToWindow());

        while (shadowOf(app).getNextStoppedService() != null) ;
        // The close button asks for the service to be stopped; the loop above drained earlier
        // stops so the next stop read is this one.
        popup.closeButton.performClick();
        assertEquals(PopupPlayer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Only destroying the service detaches the window.
        controller.destroy();
        assertFalse(popup.popupView.isAttachedToWindow());
    }
}
