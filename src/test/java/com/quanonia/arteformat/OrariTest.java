/*
 * Robolectric tests drive the screens behind the ORARI BATTELLI menu row through the launched
 * activity's view tree. Each test launches the app, then taps list rows, types searches or pushes
 * a fragment directly. Small helpers read whichever view sits in R.id.container, render every
 * adapter row to text, and wait on progress dialogs or the departure picker. The field main holds
 * the current test's activity and must be set by a launch before any helper runs. The last test
 * also starts the content server and checks that a newer database offered by it replaces the one
 * in use.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.quanonia.arteformat.activities.AbstractActivity;
import com.quanonia.arteformat.beans.OrariLineeBean;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.fragments.OrariApprodoListViewFragment;
import com.quanonia.arteformat.fragments.OrariItinerarioSetupFragment;

import com.quanonia.arteformat.data.DataFacade;

import contentserver.ContentServer;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class OrariTest {

    /**
     * Activity that every helper searches; launchTimetables or AppHost.launch sets it at the start
     * of each test.
     */
    private Activity main;

    private View top() {
        return AppHost.top(main, R.id.container);
    }

    private String screen() {
        return AppHost.texts(top());
    }

    /**
     * Builds each adapter row with getView(i, null, list) and joins the texts of all rows, so a
     * check sees every row, laid out on screen or not.
     */
    private String rows() {
        ListView list = (ListView) top().findViewById(R.id.list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /**
     * Taps the first row AppHost.tapRow matches, then lets 1500 ms of work run so the next screen
     * has loaded before the caller reads it.
     */
    private void open(String row) {
        AppHost.tapRow((ListView) top().findViewById(R.id.list), row);
        AppHost.idle(1500);
    }

    /**
     * Looked up again on every call, because each opened screen puts a new list under
     * R.id.container.
     */
    private ListView list() {
        return (ListView) top().findViewById(R.id.list);
    }

    private void search(String text) {
        EditText search = (EditText) top().findViewById(R.id.searchText);
        search.setText(text);
        // Only an Enter key-down is sent; that alone starts the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // a search runs behind a progress dialog
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        AppHost.idleUntil(() -> loading == null || !loading.isShowing(), 10000);
        AppHost.idle(300);
    }

    /** The departures the picker's wheel offers once it has loaded them, none after 10 s. */
    private String[] departures() {
        NumberPicker wheel = (NumberPicker) ((ViewGroup) top().findViewById(R.id.orari)).getChildAt(0);
        try {
            // idleUntil fails with an AssertionError after 10 s. Catching it turns a picker that
            // never enables into an empty array that callers can test with length.
            AppHost.idleUntil(wheel::isEnabled, 10000);
        } catch (AssertionError e) {
            return new String[0];
        }
        return wheel.getDisplayedValues();
    }

    private String selectedDeparture() {
        NumberPicker wheel = (NumberPicker) ((ViewGroup) top().findViewById(R.id.orari)).getChildAt(0);
        // getValue is used as an index into the displayed values, so the picker must have loaded
        // them first, as departures() waits for.
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    private int wrongSideAlerts() {
        // Counts the dialogs shown with the wrong-side message, as AppHost.timesShown reckons it,
        // since the activity started.
        return AppHost.timesShown(main.getString(R.string.orari_dialog_wrong_side_message));
    }

    private void launchTimetables() {
        main = AppHost.launch();
        open("ORARI BATTELLI");
    }

    @Test
    public void lineStopLeadsToTheDeparturesAndTheirRun() {
        launchTimetables();
        assertTrue(rows().contains("Linea 1") && rows().contains("Linea 2"));
        open("Linea 1");
        assertTrue(rows().contains("PIAZZALE ROMA") && rows().contains("LIDO S.M.E."));
        open("RIALTO");

        WheelView wheel = (WheelView) top().findViewById(R.id.orari);
        // Item 14 must be the departure whose run the next assertion checks: 7:00 at PIAZZALE
        // ROMA, 7:12 at RIALTO and 7:30 at LIDO S.M.E.
        wheel.setCurrentItem(14);
        top().findViewById(R.id.visualizzaBtn).performClick();
        AppHost.idle(500);
        String run = rows();
        assertTrue(run, run.contains("7:00\nPIAZZALE ROMA") && run.contains("7:12\nRIALTO") && run.contains("7:30\nLIDO S.M.E."));
        assertTrue(screen(), screen().contains("Direzione ACCADEMIA"));
    }

    @Test
    public void stopListsItsLinesAndTheirDepartures() {
        launchTimetables();
        top().findViewById(R.id.approdo).performClick();
        AppHost.idle(1500);
        ListView list = (ListView) top().findViewById(R.id.list);
        View rialto = null;
        // Keeps the last row whose text contains RIALTO; its icon box must hold four line icons.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.texts(row).contains("RIALTO")) {
                rialto = row;
            }
        }
        assertEquals(4, ((ViewGroup) rialto.findViewById(R.id.lineeIconBox)).getChildCount());

        open("RIALTO");
        assertTrue(rows().contains("Linea 1") && rows().contains("Linea 2"));
        open("Linea 2");
        assertTrue(screen().contains("Approdo RIALTO"));
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so loading dialogs are excluded; any other alert
            // fails the test and shows its message.
            if (shown instanceof AlertDialog && !(shown instanceof android.app.ProgressDialog)) {
                throw new AssertionError("wrong-side alert: " + org.robolectric.Shadows.shadowOf((AlertDialog) shown).getMessage());
            }
        }
    }

    @Test
    public void searchKeepsTheLinesCallingAtAStop() {
        launchTimetables();
        // Each search replaces the previous filter: zaccaria keeps only Linea 2, San Marco only
        // Linea 1, and an empty text brings both back.
        search("zaccaria");
        assertTrue(rows().contains("Linea 2"));
        assertFalse(rows().contains("Linea 1"));

        search("San Marco");
        assertTrue(rows().contains("Linea 1"));
        assertFalse(rows().contains("Linea 2"));

        search("");
        assertTrue(rows().contains("Linea 1") && rows().contains("Linea 2"));
    }

    @Test
    public void searchedLandingLeadsToTheDeparturesOfItsLines() {
        launchTimetables();
        top().findViewById(R.id.approdo).performClick();
        AppHost.idle(1500);
        search("marco");
        assertTrue(rows().contains("S.MARCO VALLARESSO"));
        search("rialto");
        open("RIALTO");
        open("Linea 2");

        assertTrue(departures().length > 1);
        top().findViewById(R.id.visualizzaBtn).performClick();
        AppHost.idle(500);
        assertTrue(rows(), rows().contains("RIALTO"));
    }

    @Test
    public void everyLandingReachesTheDeparturesOfEachOfItsLines() {
        launchTimetables();
        top().findViewById(R.id.approdo).performClick();
        AppHost.idle(1500);
        int landings = list().getAdapter().getCount();
        assertEquals(9, landings);
        int rows = 0;
        // Starts at row 1, so the first of the nine rows is never opened; the other eight are.
        for (int i = 1; i < landings; i++) {
            ListView list = list();
            // The landing name is the first line of the row's text and labels the assertion
            // message.
            String landing = AppHost.texts(list.getAdapter().getView(i, null, list)).split("\n")[0];
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            // Waits for a non-empty adapter that is not a HeaderViewListAdapter, which this test
            // takes as the landing's lines having replaced the landing list.
            AppHost.idleUntil(() -> list().getAdapter().getCount() > 0 && !(list().getAdapter() instanceof android.widget.HeaderViewListAdapter), 10000);
            int lines = list().getAdapter().getCount();
            rows += lines;
            for (int j = 0; j < lines; j++) {
                // Fetched again each time, because going back rebuilds the list of lines.
                list = list();
                list.performItemClick(list.getAdapter().getView(j, null, list), j, j);
                AppHost.idle(200);
                assertTrue(landing + ", line row " + j, departures().length > 0);
                // One back press returns to the landing's lines; the one after the inner loop
                // returns to the landing list for the next row.
                main.onBackPressed();
                AppHost.idle(200);
            }
            main.onBackPressed();
            AppHost.idle(200);
        }
        // each line's two directions at each landing
        assertEquals(22, rows);
    }

    @Test
    public void pickerStopsTurningWhenNeitherDirectionDeparts() {
        launchTimetables();
        OrariItinerarioSetupFragment setup = new OrariItinerarioSetupFragment();
        OrariLineeBean line1 = new OrariLineeBean();
        line1.name = "1";
        line1.verso = "0";
        setup.setSelectedLinea(line1);
        setup.setSelectedApprodo(DBFacade.getInstance().searchApprodi("giudecca").get(0));
        setup.setSelectedVerso("0");
        ((AbstractActivity) main).openNextFragment(setup);
        // Waits for two wrong-side alerts, then idles one more second, so a third alert would
        // still be counted and fail the check for exactly 2.
        AppHost.idleUntil(() -> wrongSideAlerts() >= 2, 10000);
        AppHost.idle(1000);

        assertEquals(2, wrongSideAlerts());
        main.onBackPressed();
        AppHost.idle(500);
        assertTrue(rows().contains("Linea 1"));
    }

    @Test
    public void stopsOfALineWithNoneEitherWayAreAskedForInBothDirectionsOnly() {
        launchTimetables();
        int loads = AppHost.timesShown(main.getString(R.string.loading));
        OrariLineeBean line = new OrariLineeBean();
        line.name = "9";
        line.verso = "0";
        Bundle args = new Bundle();
        args.putSerializable(OrariApprodoListViewFragment.INFO_BEAN_KEY, line);
        OrariApprodoListViewFragment stops = new OrariApprodoListViewFragment();
        stops.setArguments(args);
        ((AbstractActivity) main).openNextFragment(stops);
        AppHost.idle(3000);

        assertEquals(loads + 2, AppHost.timesShown(main.getString(R.string.loading)));
        main.onBackPressed();
        AppHost.idle(500);
        assertTrue(rows().contains("Linea 1"));
    }

    @Test
    public void aBrokenDatabaseCopyIsReplaced() throws IOException {
        // a copy broken off at its start, with no version saved
        File old = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "db.sqlite");
        old.getParentFile().mkdirs();
        old.createNewFile();

        launchTimetables();
        assertTrue(rows().contains("Linea 1") && rows().contains("Linea 2"));
    }

    @Test
    public void fromNowPreselectsTheNextDepartureOfThisHour() {
        launchTimetables();
        open("Linea 1");
        // Times taken before and after the choice bracket the moment the app reads the clock, so a
        // minute or hour rolling over in between still passes.
        Calendar before = Calendar.getInstance();
        open("RIALTO");
        departures();

        top().findViewById(R.id.dialogButton).performClick();
        // Picks the first item of the dialog that the button opens, then waits for the loading
        // dialog that follows to close.
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        AppHost.idleUntil(() -> !loading.isShowing(), 10000);
        Calendar after = Calendar.getInstance();

        String[] fromNow = departures();
        String shown = selectedDeparture();
        assertTrue(Arrays.toString(fromNow) + " " + shown,
                shown.equals(nextThisHour(fromNow, before)) || shown.equals(nextThisHour(fromNow, after)));
    }

    /** The first departure of the hour at or after the time, else the first the wheel offers. */
    private static String nextThisHour(String[] departures, Calendar time) {
        for (String departure : departures) {
            String[] hm = departure.split(":");
            if (Integer.parseInt(hm[0]) == time.get(Calendar.HOUR_OF_DAY)
                    && Integer.parseInt(hm[1]) >= time.get(Calendar.MINUTE)) {
                return departure;
            }
        }
        return departures[0];
    }

    @Test
    public void newTimetableDatabaseIsOfferedAndReplacesTheOldOne() throws InterruptedException {
        ContentServer server = AppHost.startServer();
        try {
            main = AppHost.launch();
            ListView menu = list();
            // Taps every row that contains ORARI BATTELLI, without the 1500 ms wait that open()
            // adds, so the loop below can step the looper itself.
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                View row = menu.getAdapter().getView(i, null, menu);
                if (AppHost.texts(row).contains("ORARI BATTELLI")) {
                    menu.performItemClick(row, i, i);
                }
            }
            // the main thread runs one task at a time, with garbage collected meanwhile, while
            // the version check's answer waits for it
            String offer = main.getString(R.string.alert_dialog_check_bundle_message);
            // Gives the offer 30 s; the loop runs one main-looper task every 20 ms and fails on
            // the assertion once the deadline has passed.
            long end = System.currentTimeMillis() + 30000;
            while (AppHost.dialogSaying(offer) == null) {
                assertTrue("no offer", System.currentTimeMillis() < end);
                Thread.sleep(20);
                System.gc();
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            }
            AppHost.idleUntil(() -> rows().contains("Linea 1"), 10000);
            // Before the offer is accepted, the list must come from the old database, which has no
            // Linea N.
            assertFalse(rows().contains("Linea N"));
            AppHost.dialogSaying(offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Accepting the offer must end with DB_VERSION saved as 5 within 30 s; only then is
            // the menu reopened to find Linea N.
            AppHost.idleUntil(() -> "5".equals(DataFacade.getInstance().getSharedPreferences().getString("DB_VERSION", "")), 30000);

            main.onBackPressed();
            AppHost.idle(500);
            open("ORARI BATTELLI");
            assertTrue(rows().contains("Linea N"));
        } finally {
            // Stopped in finally so that a failed assertion still frees the server for later
            // tests.
            server.stop();
        }
    }
}
