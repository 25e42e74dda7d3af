/*
 * Robolectric tests of the Settings and PermissionSettings screens. Three parallel arrays give
 * each switch's view id, preference key and expected default, and tests walk them by index to
 * check defaults, storage, reopening and reset. Other tests cover home page validation, clearing
 * browsing data, clearing user data through a local server on port 8089 whose reply decides the
 * outcome, and the storage permission screen reached from Main. ok confirms whichever alert dialog
 * is showing.
 */
package com.weldedex.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import com.weldedex.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Index i in BOXES, KEYS and DEFAULTS describes one switch, so the arrays must keep the same
     * length and order; UseDarkTheme stays last because the reset test skips the final index.
     */
    private static final int[] BOXES = {R.id.AllowPopup, R.id.AutoConnect, R.id.DetectMediaQuality, R.id.DisableMediaHistory,
            R.id.DisableWebHistory, R.id.HideMediaInfo, R.id.OpenLastWebSite, R.id.UseExternalStorage, R.id.UseProxy, R.id.UseDarkTheme};
    private static final String[] KEYS = {"AllowPopup", "AutoConnect", "DetectMediaQuality", "DisableMediaHistory",
            "DisableWebHistory", "HideMediaInfo", "OpenLastWebSite", "UseExternalStorage", "UseProxy", "UseDarkTheme"};
    private static final boolean[] DEFAULTS = {false, true, true, false, false, false, true, false, false, false};

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DB", Context.MODE_PRIVATE);

    /**
     * Presses the positive button of the latest dialog, then calls TestSupport.until with a
     * condition that already holds, as these tests do wherever queued work must settle before
     * results are checked.
     */
    private static void ok() {
        ((AlertDialog) TestSupport.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> true);
    }

    @Test
    public void eachSwitchFromMainShowsItsDefaultAndIsStored() {
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", "http://example.com/")).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_Settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        // Each box must start at its default and, after one click, be stored inverted; the key is
        // the assertion message so a failure names the switch.
        for (int i = 0; i < BOXES.length; i++) {
            CheckBox box = settings.findViewById(BOXES[i]);
            assertEquals(KEYS[i], DEFAULTS[i], box.isChecked());
            box.performClick();
            assertEquals(KEYS[i], !DEFAULTS[i], prefs.getBoolean(KEYS[i], DEFAULTS[i]));
        }
        // A second Settings from the same intent must read back the inverted values, showing the
        // screen loads from preferences.
        Settings again = Robolectric.buildActivity(Settings.class, intent).setup().get();
        for (int i = 0; i < BOXES.length; i++) {
            assertEquals(KEYS[i], !DEFAULTS[i], ((CheckBox) again.findViewById(BOXES[i])).isChecked());
        }

        // AutoStop needs the phone-state permission: without it a click leaves the box unchecked
        // and requests the permission; once granted, a click hides the box.
        CheckBox autoStop = again.findViewById(R.id.AutoStop);
        autoStop.performClick();
        assertFalse(autoStop.isChecked());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(again).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        autoStop.performClick();
        assertEquals(View.GONE, autoStop.getVisibility());
    }

    @Test
    public void homePageIsSavedOnlyAsAnAddress() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        EditText field = settings.findViewById(R.id.editHomePage);
        Button save = settings.findViewById(R.id.btnSave);
        // The field starts with the bundled default home page string.
        assertEquals(settings.getString(R.string.settings_HomePage), field.getText().toString());
        // Text that is not an address keeps Save disabled.
        field.setText("not an address");
        assertFalse(save.isEnabled());
        field.setText("example.org/start");
        assertTrue(save.isEnabled());
        save.performClick();
        assertEquals("http://example.org/start", prefs.getString("HomePage", ""));
        assertEquals("http://example.org/start", field.getText().toString());
        assertFalse(save.isEnabled());
        // An address that already has a scheme is stored unchanged.
        field.setText("https://example.net/");
        save.performClick();
        assertEquals("https://example.net/", prefs.getString("HomePage", ""));
    }

    @Test
    public void resetRestoresDefaultsButKeepsTheTheme() {
        // Every switch is set opposite to its default, plus home page, last site and transcode
        // values, so reset has something to undo in each.
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putBoolean(KEYS[i], !DEFAULTS[i]);
        }
        editor.putString("HomePage", "http://mine/").putString("LastWebSite", "http://last/")
                .putString("TranscodeDeviceKey", "tv").putBoolean("TranscodeStatus", true).commit();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.btnReset).performClick();
        ok();
        String home = settings.getString(R.string.settings_HomePage);
        // KEYS.length - 1 skips UseDarkTheme, the last entry, which reset must leave as set.
        for (int i = 0; i < KEYS.length - 1; i++) {
            assertEquals(KEYS[i], DEFAULTS[i], prefs.getBoolean(KEYS[i], !DEFAULTS[i]));
            assertEquals(KEYS[i], DEFAULTS[i], ((CheckBox) settings.findViewById(BOXES[i])).isChecked());
        }
        assertTrue(prefs.getBoolean("UseDarkTheme", false));
        // Home page and last site both return to the bundled home page; the transcode key must
        // hold an empty string, since a removed key would read as the null default.
        assertEquals(home, prefs.getString("HomePage", ""));
        assertEquals(home, prefs.getString("LastWebSite", ""));
        assertEquals(home, ((EditText) settings.findViewById(R.id.editHomePage)).getText().toString());
        assertEquals("", prefs.getString("TranscodeDeviceKey", null));
        assertFalse(prefs.getBoolean("TranscodeStatus", true));
        assertEquals(settings.getString(R.string.settings_reset_Completed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearBrowsingDataReachesMain() throws Exception {
        // One stored web history entry gives the clear something to remove.
        prefs.edit().putString("WebHistoryListJsonData", WebHistoryTest.entries("A", "", "http://a.com")).commit();
        // Main is running when the clear is confirmed, and the completion toast text is taken from
        // Main's resources.
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", "http://example.com/")).setup().get();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.btnClearData).performClick();
        ok();
        TestSupport.until(() -> prefs.getString("WebHistoryListJsonData", "").equals("[]"));
        assertEquals(main.getString(R.string.settings_clearData_Completed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userDataIsClearedOnlyWhenTheServerSaysOk() throws Exception {
        // A one-element array lets the server lambda read the reply the test changes later, which
        // a plain local captured by a lambda could not do.
        String[] reply = {"no"};
        // try-with-resources closes the local server even if an assertion fails.
        try (TestSupport.LocalServer server = new TestSupport.LocalServer(8089, request -> new TestSupport.Reply("text/plain", reply[0]))) {
            // Device number and hash are expected back as request parameters; the bookmark list
            // stands for user data that must survive a refused request.
            prefs.edit().putLong("DeviceNo", 7).putString("DeviceHash", "hash").putString("BookmarkListJsonData", "[1]").commit();
            Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
            settings.findViewById(R.id.ClearUserData).performClick();
            ok();
            TestSupport.until(() -> server.to("/cleardata.php").size() == 1);
            TestSupport.Request request = server.to("/v1/cleardata.php").get(0);
            assertEquals("7", request.params.get("DeviceNo"));
            assertEquals("hash", request.params.get("DeviceHash"));
            // With reply "no" nothing may change; there is no state to wait for, so a short sleep
            // and a settling call give any wrong clear time to happen.
            Thread.sleep(300);
            TestSupport.until(() -> true);
            assertEquals("[1]", prefs.getString("BookmarkListJsonData", ""));
            assertNull(shadowOf(settings).getNextStartedActivity());

            // With reply "ok" user data is removed and SleepMode starts as a new task with the old
            // task cleared.
            reply[0] = "ok";
            settings.findViewById(R.id.ClearUserData).performClick();
            ok();
            TestSupport.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
            Intent sleep = shadowOf(settings).getNextStartedActivity();
            assertEquals(SleepMode.class.getName(), sleep.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, sleep.getFlags());
            assertFalse(prefs.contains("BookmarkListJsonData"));
        }
    }

    @Test
    public void permissionScreenAsksForStorageAndClosesWhenAnswered() {
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("WebUrl", "http://example.com/")).setup().get();
        // Opening the gallery without storage permission shows a dialog whose confirmation starts
        // PermissionSettings.
        shadowOf(main).clickMenuItem(R.id.action_Gallery);
        ok();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PermissionSettings screen = Robolectric.buildActivity(PermissionSettings.class, intent).setup().get();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The screen requests both storage permissions as soon as it starts.
        assertArrayEquals(storage, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Request code 1 with both results -1, PERMISSION_DENIED, keeps the screen open behind a
        // dialog, and confirming that dialog finishes it.
        screen.onRequestPermissionsResult(1, storage, new int[]{-1, -1});
        assertFalse(screen.isFinishing());
        ok();
        assertTrue(screen.isFinishing());

        // Once granted, a new screen finishes as soon as the results 0, PERMISSION_GRANTED,
        // arrive.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        PermissionSettings granted = Robolectric.buildActivity(PermissionSettings.class, intent).setup().get();
        granted.onRequestPermissionsResult(1, storage, new int[]{0, 0});
        assertTrue(granted.isFinishing());
    }
}
