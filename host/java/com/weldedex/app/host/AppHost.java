/*
 * Drives the app under Robolectric as a scripted user. run reads the arguments, launches the
 * launch intent, then loops over a stack of activities; each round lets work settle, prints and
 * pictures the top screen, and reacts to what that screen started. Started activities of the app's
 * own package go on the stack, permission requests go to answerPermissions, and finishing
 * activities are popped so the one below shows again. run, answerPermissions and choose share the
 * choices queue, so a --permission choice is used up only when a request reaches it. Services are
 * tracked in one map across all screens.
 */
package com.weldedex.app.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: does what Android does to start the app and no more. It launches the manifest's LAUNCHER
 * activity, follows the activities the app starts with startActivity, runs the services it starts and stops, prints what each screen shows and saves a PNG
 * of it. The user's choices are done in the order given, each once the screen has settled and started nothing:
 * --press TEXT (a dialog button), --click NAME (a view by its id name or its text, in the dialog if one shows),
 * --menu NAME (an options menu item by its id name), --permission allow|deny (the answer to the app's next permission
 * request; without one, it is denied). When an activity finishes, the one below it comes back.
 * Other arguments (one a line in APPHOST_ARGS): --url URL (a VIEW link), --text TEXT (shared text),
 * --out DIR (default target/screens), --wait MS (time given to background work on each screen, default 3000).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /**
     * Runs this class's single test through JUnit so the host can start from a plain main method.
     * Each failure's stack trace is printed, and the exit status is 0 only if the test passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * User choices as [flag, value] pairs, kept in the order given. run takes the head once a
     * screen has nothing more to start, and answerPermissions takes the head only when it is a
     * --permission.
     */
    private final Deque<String[]> choices = new ArrayDeque<>();
    private File out = new File("target/screens");
    private long waitMillis = 3000;
    /**
     * Count of pictures saved so far, giving each PNG a rising prefix.
     */
    private int shot;
    /**
     * Start id passed to each startCommand. It only grows and is shared by all services, so the
     * first start gets 1 and the next gets 2.
     */
    private int startId;
    /**
     * Toast count already printed, so show prints a toast only once, on the first screen after it
     * appears.
     */
    private int toasts;
    /**
     * Running services keyed by full class name. A second start of the same class reuses its
     * controller, so onCreate runs only once.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void run() throws Exception {
        String env = System.getenv("APPHOST_ARGS");
        // Arguments come one per line, and an empty or missing variable means none. For example,
        // the lines --wait, 500, --press, OK give two pairs.
        String[] args = env == null || env.isEmpty() ? new String[0] : env.split("\n");
        // The manifest's launcher intent. --url and --text change its action, data and extras in
        // place, so the same launcher activity is started with the changed intent.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Arguments are read in pairs. A last argument without a value is skipped, because the
        // loop needs i + 1 to be in range.
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--press":
                case "--click":
                case "--menu":
                case "--permission": choices.add(new String[]{args[i], value}); break;
                case "--url": intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(value)); break;
                case "--text": intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, value); break;
                case "--out": out = new File(value); break;
                case "--wait": waitMillis = Long.parseLong(value); break;
                default: throw new IllegalArgumentException("unknown argument " + args[i] + " " + Arrays.toString(args));
            }
        }
        // Creates the output folder and any missing parents before the first picture is written.
        out.mkdirs();
        Deque<Activity> stack = new ArrayDeque<>();
        stack.push(launch(intent));
        // At most 100 rounds, so an app that keeps starting activities still ends. The loop also
        // ends as soon as the stack is empty.
        for (int step = 0; step < 100 && !stack.isEmpty(); step++) {
            Activity activity = stack.peek();
            // Background work runs before the screen is read, so the printed texts and the picture
            // show its results.
            settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean dialogShown = dialog != null && dialog.isShowing();
            show(activity, dialogShown ? dialog : null);
            // Reading the next started intent removes it, so each start is handled once. The
            // screen is shown before this, so the starting screen is pictured too.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A permission request shows up as a started intent with this action. After it is
            // answered, the round repeats, so the screen is shown again with the app's reaction.
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                answerPermissions(activity);
                continue;
            }
            // Only activities of the app's own package are launched. Anything else is printed and
            // left alone.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    // The new activity starts alone in its task.
                    stack.forEach(Activity::finish);
                    stack.clear();
                }
                stack.push(launch(next));
                continue;
            }
            if (next != null) {
                System.out.println("== starts another app: " + next);
            }
            // Several activities may finish at once, so every finishing one on top is popped. If
            // none is left, the loop ends.
            if (activity.isFinishing()) {
                // Back to the activity below, as Android's back stack does.
                while (!stack.isEmpty() && stack.peek().isFinishing()) {
                    stack.pop();
                }
                continue;
            }
            // With no choice left, the run ends on the settled screen that was just shown.
            if (choices.isEmpty()) {
                break;
            }
            // When a dialog shows, it is where --press and --click look for their target.
            choose(activity, dialogShown ? dialog : null, choices.poll());
        }
    }

    /** The system's permission dialog: the next --permission choice (allow or deny) answers it; without one, deny. */
    private void answerPermissions(Activity activity) {
        // The request recorded by the shadow activity. Its request code and permission names are
        // passed back to the app unchanged.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Because of the && order, a choice is used up only when the head is a --permission. With
        // [--click, OK] queued, the request is denied and the click stays for later. Any value
        // other than allow denies.
        boolean allow = !choices.isEmpty() && choices.peek()[0].equals("--permission") && choices.poll()[1].equals("allow");
        System.out.println("== permissions " + Arrays.toString(request.requestedPermissions) + (allow ? " allowed" : " denied"));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application makes the app's later permission checks succeed too.
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("== start " + intent);
        // The intent must name its component. The class is loaded by that name and must be an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the app's background threads run, delivers what they post to the main thread, and runs the services the
     * app starts and stops.
     */
    private void settle() throws Exception {
        // The main looper's clock moves on with real time, so what the app posts with a delay runs too.
        for (long waited = 0; waited < waitMillis; waited += 50) {
            // Each round covers 50 ms, so the default 3000 gives 60 rounds, and a wait of 0 or
            // less runs none. Tasks already due run first, then the services they started or
            // stopped.
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            // The real sleep lets background threads work and post to the main thread. idleFor
            // then moves the main clock 50 ms so delayed posts fall due.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Stops are handled before starts. A service stopped and started in the same round is
     * therefore destroyed, then built again with a fresh controller.
     */
    private void runServices() throws ClassNotFoundException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = application.getNextStoppedService()) != null; ) {
            // A stop for a service that was never started here is ignored.
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                System.out.println("== stop service " + intent.getComponent().getShortClassName());
                service.destroy();
            }
        }
        for (Intent intent; (intent = application.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            System.out.println("== start service " + intent.getComponent().getShortClassName());
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // Built and created only on the first start of this class.
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            // Each start delivers the newest intent with flags of 0 and the next start id.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // What runs is what Android's ActivityManager reports to the app.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        // The list is rebuilt from the map every round, so a destroyed service drops out of what
        // ActivityManager reports.
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), name);
            running.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    private void choose(Activity activity, Dialog dialog, String[] choice) {
        System.out.println("== " + choice[0].substring(2) + " \"" + choice[1] + "\"");
        // getIdentifier gives 0 when the app has no id of that name, which sends --click to a text
        // search.
        int id = activity.getResources().getIdentifier(choice[1], "id", activity.getPackageName());
        // A menu item is found by its id only; the name is never matched as text.
        if (choice[0].equals("--menu")) {
            shadowOf(activity).clickMenuItem(id);
            return;
        }
        // Targets are sought in the dialog's window when a dialog shows, otherwise in the
        // activity's.
        View root = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        // --click prefers the id and falls back to text. --press always matches the visible text,
        // ignoring case.
        View view = choice[0].equals("--click") && id != 0 ? root.findViewById(id) : find(root, choice[1]);
        if (view == null) {
            // A choice that finds no target stops the run with this message.
            throw new IllegalStateException("nothing to " + choice[0].substring(2) + " named \"" + choice[1] + "\"");
        }
        // A list row is clicked through its AdapterView, so the list's item-click listener gets
        // the position and id. This applies only when the matched view is a direct child of the
        // list.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private View find(View view, String text) {
        // Searches depth-first in child order. It returns the first shown TextView, buttons
        // included, whose whole text matches ignoring case.
        if (view instanceof TextView && view.isShown() && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(Activity activity, Dialog dialog) throws Exception {
        // Marked when the shown activity is already finishing, as happens just before run pops it.
        System.out.println("== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("title: " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView(), "  ");
        if (dialog != null) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        // ShadowToast counts every toast shown, but only the latest text is printed. Two toasts in
        // one round therefore print just the second.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        // At least 1 by 1, since a window not yet laid out has size 0 and a bitmap cannot be
        // empty.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog over the activity. For a 1080 by 1920 screen and an 800 by 400
            // dialog, it moves by 140 and 760.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        // The third picture, taken of MainActivity, is named 03-MainActivity.png. Past 99, the
        // number simply grows to three digits.
        File file = new File(out, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + file);
    }

    private void printTexts(View view, String indent) {
        // Hidden views are skipped along with all their children, so only what shows is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons print in brackets, and the indent stays the same at every depth.
            System.out.println(indent + (view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
