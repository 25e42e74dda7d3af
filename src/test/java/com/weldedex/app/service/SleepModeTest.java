/*
 * Runs sleep mode end to end in one test: a 2-minute timer is set through Main's menu dialog,
 * SleepModeService is started with the intent that dialog sent, and SleepCountdownTask and
 * SleepCheckTask are run by hand instead of waiting on real timers. The steps depend on each other
 * through the service's sleepMinutes, sleepTimer, countdownTimer and countdown fields, so their
 * order matters. It ends by checking that each listed player and service is stopped and that the
 * SleepMode activity opened in a fresh task finishes itself after three seconds.
 */
package com.weldedex.app.service;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.activity.Main;
import com.weldedex.app.activity.SleepMode;
import com.weldedex.app.playertype.BackgroundPlayer;
import com.weldedex.app.playertype.PopupPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepModeTest {
    @Test
    public void timerFromMainCountsDownStopsPlayersAndServersAndClosesTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", "http://example.com/")).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_SleepMode);
        Dialog dialog = TestSupport.dialog();
        ((EditText) dialog.findViewById(R.id.closingTime)).setText("2");
        dialog.findViewById(R.id.setButton).performClick();
        assertEquals(app.getString(R.string.sleepmode_message_Ok, "2"), ShadowToast.getTextOfLatestToast());
        // Keeps the intent the dialog started, then drains the stopped-service queue so later
        // checks see only stops made by the check task.
        Intent start = shadowApp.getNextStartedService();
        while (shadowApp.getNextStoppedService() != null) ;

        // Start id 1; the second start below uses id 2 with the same intent.
        ServiceController<SleepModeService> controller = Robolectric.buildService(SleepModeService.class, start).create().startCommand(0, 1);
        SleepModeService service = controller.get();
        TestSupport.until(() -> service.sleepMinutes == 1);
        // Set again, the timer starts over and the earlier one stops.
        Timer first = service.sleepTimer;
        // Starting again with the same intent must replace sleepTimer and cancel the old one.
        service.onStartCommand(start, 0, 2);
        assertNotSame(first, service.sleepTimer);
        // java.util.Timer throws IllegalStateException when a task is scheduled on a cancelled
        // timer, so this proves the first timer was cancelled.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        TestSupport.until(() -> service.sleepMinutes == 1);
        // The seconds countdown has not started while a minute is still left.
        assertNull(service.countdownTimer);
        // Run directly instead of waiting a minute: it drops sleepTimer and sets countdown to 60
        // seconds.
        new SleepCountdownTask(service).run();
        assertNull(service.sleepTimer);
        assertEquals(60, service.countdown);

        SleepCheckTask tick = new SleepCheckTask(service);
        // From 60, one tick gives the alert toast 50; the toast is awaited with until, and no
        // service has been stopped yet.
        tick.run();
        TestSupport.until(() -> app.getString(R.string.sleepmode_message_Alert, "50").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowApp.getNextStoppedService());
        // At 10 the next tick reaches the end, which stops the players and services and opens
        // SleepMode.
        service.countdown = 10;
        tick.run();
        Set<String> stopped = new HashSet<>();
        // Collects the class name of every stop request; each of the eight types below,
        // SleepModeService included, must appear.
        for (Intent stop; (stop = shadowApp.getNextStoppedService()) != null; ) {
            stopped.add(stop.getComponent().getClassName());
        }
        for (Class<?> type : new Class<?>[]{BackgroundPlayer.class, PopupPlayer.class, TranscodeService.class, ProxyService.class,
                LocalMediaService.class, FFmpegTranscodeService.class, CastCommunicationService.class, SleepModeService.class}) {
            assertTrue(type.getName(), stopped.contains(type.getName()));
        }
        Intent close = shadowApp.getNextStartedActivity();
        assertEquals(SleepMode.class.getName(), close.getComponent().getClassName());
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // removes the app's other activities from that task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, close.getFlags());
        controller.destroy();

        SleepMode sleepMode = Robolectric.buildActivity(SleepMode.class, close).setup().get();
        assertFalse(sleepMode.isFinishing());
        // SleepMode stays open until the main looper is advanced three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(sleepMode.isFinishing());
    }
}
