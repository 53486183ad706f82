/*
 * Drives the app under Robolectric the way the system would. It starts activities from intents,
 * pumps the main looper while real threads run, and finds views, rows, dialogs and markers for
 * tests to check. Most helpers end with an idle call, so the app has reacted before the test
 * asserts.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does what Android does for the app: starts the manifest's launcher activity, runs the main looper
 * while background work finishes, and starts the activities the app asks for.
 */
public class AppHost {

    /** The launcher activity, run until it has started the next activity, which is then started. */
    public static Activity launch() {
        // The launcher activity only starts the next activity and is not returned; the caller gets
        // the activity it started, already resumed.
        return start(waitForNextActivity(startLauncher(), 20000));
    }

    /** The manifest's launcher activity, started as Android starts it. */
    public static Activity startLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity that answers MAIN/LAUNCHER in the app's own package is used; with
        // none, get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return start(main);
    }

    /**
     * Does the store's part for the offline build: the expansion files it delivers with the app
     * (stubs/store), in the app's obb folder on the mounted shared storage.
     */
    public static void deliverExpansionFiles() {
        // Shared storage must read as mounted, or the app cannot see the obb folder at all.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + RuntimeEnvironment.getApplication().getPackageName());
        obb.mkdirs();
        try {
            for (File file : new File("stubs/store").listFiles()) {
                // REPLACE_EXISTING lets this be called more than once in a test run without
                // failing on files already copied.
                Files.copy(file.toPath(), new File(obb, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity an intent names and brings it to the resumed state. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, postCreate, resume and visible, and
            // idle then runs what those steps posted.
            Activity activity = Robolectric.buildActivity(c, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the activity starts another one. */
    public static Intent waitForNextActivity(Activity activity, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // getNextStartedActivity removes the intent it returns, so a later check on this
            // activity will not see it again.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Between checks, 100 ms of looper and real time pass, so background loading can
            // finish and start the next screen.
            idle(100);
        }
        throw new AssertionError("no activity started by " + activity);
    }

    /** The replacement content server, on the port the app's URLs name. */
    public static ContentServer startServer() {
        try {
            // Files are served from the stubs/data folder.
            return ContentServer.start(new File("stubs/data"), 80);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, with time passing, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // The condition is checked before the timeout, so a condition that already holds
            // returns at once, and one met on the last step still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(50);
        }
    }

    /** Runs the main looper's tasks one at a time, with no time passing, until the condition holds. */
    public static void runUntil(BooleanSupplier condition) {
        while (!condition.getAsBoolean()) {
            // An idle looper means nothing more can change the condition without time passing, so
            // the loop fails at once instead of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                throw new AssertionError("nothing left to run");
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The screen on top in a content container: the last view added to it. */
    public static View top(Activity activity, int containerId) {
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // The newest screen is the last child; with an empty container, getChildAt(-1) returns
        // null.
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Taps the row of a list that shows the given text, and lets the app respond. */
    public static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter instead of taken from the list's on-screen
            // children, so rows scrolled out of view are found too; a row matches when its text
            // contains the given text, and the first such row wins.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                // Half a second lets the screen the tap opens load and attach before the test
                // looks at the container.
                idle(500);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the map's side-menu row at a position (the order of configs/map-side-config.json). */
    public static void tapMapMenuRow(View map, int position) {
        ListView menu = (ListView) map.findViewById(com.quanonia.arteformat.R.id.iconList);
        // The position is passed as both position and item id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        idle(1000);
    }

    /** The titles of the map markers a view shows. */
    public static List<String> markers(View view) {
        List<String> titles = new ArrayList<String>();
        // A view counts as a marker when its tag is a maps Marker, and its content description is
        // taken as the title; children are searched depth first.
        if (view.getTag() instanceof com.google.android.gms.maps.model.Marker) {
            titles.add(String.valueOf(view.getContentDescription()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles.addAll(markers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return titles;
    }

    /** A GPS fix, as the device's location service reports it. */
    public static void moveTo(Activity activity, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // An accuracy of 10 m and the current time give a fix that looks fresh and precise to the
        // app.
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    /** The shown alert whose message is the given text, or null. */
    public static android.app.AlertDialog dialogSaying(String message) {
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.app.AlertDialog
                    && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) shown).getMessage()))) {
                return (android.app.AlertDialog) shown;
            }
        }
        return null;
    }

    /** How many alerts with the given message have been shown. */
    public static int timesShown(String message) {
        // Counts every dialog shown during the test, including ones since dismissed, so repeats of
        // the same alert are visible.
        int n = 0;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.app.AlertDialog
                    && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) shown).getMessage()))) {
                n++;
            }
        }
        return n;
    }

    /** The texts a view and its visible children show, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A hidden or gone view contributes nothing, and neither do its children, even visible
        // ones.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof android.widget.TextView) {
            // Each TextView adds its text followed by a newline, so a row with two texts reads
            // "first\nsecond\n".
            sb.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work run for a while, running the main looper meanwhile. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The do-while makes even idle(0) advance the looper 20 ms and sleep once.
        do {
            // The looper clock moves 20 ms so delayed posts fire, while the real sleep gives
            // background threads 20 ms of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is restored and the wait ends early, skipping the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever the last step posted and is already due.
        idle();
    }
}
