/*
 * Tests the battery-optimization prompt under Robolectric. It is reached three ways: from Main's
 * options menu, from the broadcast a LocalMediaService run sends, and through the visibility of
 * that menu item. Each test flips the shadow PowerManager's ignore flag for the app's own package
 * between steps. It then accepts the prompt with ok() and checks which activity, if any, Main or
 * the guide started next. The flag has to change before the resume, broadcast or menu rebuild
 * whose result is asserted, because those assertions read the new value.
 */
package com.weldedex.app.activity;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;
import com.weldedex.app.service.LocalMediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Marks the app's own package as exempt or not on the shadow PowerManager; the assertions that
     * follow in Main and the guide depend on this value.
     */
    private void ignored(boolean ignored) {
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), ignored);
    }

    /**
     * Builds Main through create, start, resume and visible, with a WebUrl extra, so its views and
     * receivers exist before a test uses them.
     */
    private static Main main() {
        return Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", "http://example.com/")).setup().get();
    }

    /**
     * Accepts the current prompt: waits until TestSupport.dialog() reports one, then clicks its
     * positive button. The trailing until(() -> true) is satisfied on its first check.
     */
    private static void ok() {
        TestSupport.until(() -> TestSupport.dialog() != null);
        ((AlertDialog) TestSupport.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> true);
    }

    @Test
    public void promptFromMainLeadsThroughTheGuideToTheSystemSetting() {
        Main main = main();
        // The flag is still false here, so the menu item leads to a dialog, and accepting it must
        // start the guide that the next line builds from Main's next started intent.
        shadowOf(main).clickMenuItem(R.id.action_BatteryOptimizations);
        ok();
        ActivityController<BatteryOptimization> controller = Robolectric.buildActivity(BatteryOptimization.class, shadowOf(main).getNextStartedActivity()).setup();
        BatteryOptimization guide = controller.get();
        // Five pages mean four clicks of next move from page 0 to page 4, the last one, before
        // done is pressed.
        assertEquals(5, ((ViewPager) guide.findViewById(com.github.paolorotolo.appintro.R.id.view_pager)).getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            guide.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
        }
        guide.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        // Done sends the user to the system's battery optimization list, and the guide must stay
        // open while that screen is up.
        assertEquals(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        assertFalse(guide.isFinishing());
        // Stands in for the user exempting the app in settings; pausing and resuming the guide, as
        // a return from that screen would, must bring up a dialog whose acceptance finishes the
        // guide.
        ignored(true);
        controller.pause().resume();
        ok();
        assertTrue(guide.isFinishing());
    }

    /** Hands the intent to the receivers the activity registered, with the activity as their context, as Android does. */
    private void deliver(Main main, Intent intent) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(intent.getAction())) {
                wrapper.broadcastReceiver.onReceive(main, intent);
            }
        }
    }

    @Test
    public void localServerStartPromptsTheGuideOnlyWhereNotYetIgnored() {
        // Runs the service through create, one start command and destroy; the last broadcast it
        // sent must carry the showDialog action, which the test then hands to Main's receivers
        // itself.
        Robolectric.buildService(LocalMediaService.class, new Intent()).create().startCommand(0, 1).destroy();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent announce = sent.get(sent.size() - 1);
        assertEquals(app.getPackageName() + ".receiver.showDialog", announce.getAction());
        Main main = main();
        // With the flag false, the receiver's dialog, once accepted, starts BatteryOptimization;
        // after ignored(true) the same broadcast still shows a dialog, but accepting it starts
        // nothing.
        deliver(main, announce);
        ok();
        assertEquals(BatteryOptimization.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ignored(true);
        deliver(main, announce);
        ok();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void menuPromptsOnlyWhereNotYetIgnored() {
        Main main = main();
        // A fresh RoboMenu is built after the flag changes and visibility is read from it; index 9
        // must hold the battery entry.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals(R.id.action_BatteryOptimizations, menu.getItem(9).getItemId());
        assertTrue(menu.getItem(9).isVisible());

        ignored(true);
        menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertFalse(menu.getItem(9).isVisible());
        // Clicking through the shadow runs the handler even though the item is hidden; once
        // exempted, it shows no dialog, only a toast with the completed text.
        shadowOf(main).clickMenuItem(R.id.action_BatteryOptimizations);
        assertNull(TestSupport.dialog());
        assertEquals(app.getString(R.string.batteryoptimizations_Completed), ShadowToast.getTextOfLatestToast());
    }
}
