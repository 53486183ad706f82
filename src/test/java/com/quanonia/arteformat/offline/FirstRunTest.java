/*
 * Robolectric tests that drive the offline app through AppHost: expansion files are delivered, the
 * app launched, and the first-run offer accepted or declined with its dialog's buttons. The field
 * main holds the latest launched activity and both helpers read strings from it, so each test sets
 * it first. Only the download that succeeds starts a ContentServer; the failing one starts none
 * and waits for the progress message to change.
 */
package com.quanonia.arteformat.offline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.quanonia.arteformat.AppHost;
import com.quanonia.arteformat.HostApplication;
import com.quanonia.arteformat.R;
import com.quanonia.arteformat.activities.MainActivity;
import com.quanonia.arteformat.data.DataFacade;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline build's start: the expansion file, then the first-run download of photos and events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class FirstRunTest {

    /**
     * Null until a test assigns the activity from AppHost.launch().
     */
    private Activity main;

    private int offersShown() {
        // Read as a running total across launches: 1 stays 1 after a finished download, and a
        // decline makes it 2.
        return AppHost.timesShown(main.getString(R.string.first_alert_dialog_text));
    }

    /** Accepts the offer and runs the click: the download's progress dialog, before it reports. */
    private ProgressDialog acceptOffer() {
        AppHost.dialogSaying(main.getString(R.string.first_alert_dialog_text)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog appears only after the click is processed, so the cast below depends
        // on this wait.
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void withoutTheExpansionFileTheSplashWaitsForTheStore() {
        Activity splash = AppHost.startLauncher();
        AppHost.idle(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstRunDownloadsThePhotosThenTheEventsAndIsNotOfferedAgain() {
        // stop runs in finally so a failed assertion does not leave the server bound to its port.
        ContentServer server = AppHost.startServer();
        try {
            AppHost.deliverExpansionFiles();
            main = AppHost.launch();
            assertTrue(main instanceof MainActivity);
            assertEquals(1, offersShown());

            ProgressDialog progress = acceptOffer();
            assertEquals(main.getString(R.string.first_alert_messaggio_download_bundle), shadowOf(progress).getMessage());
            DataFacade df = DataFacade.getInstance();
            AppHost.idleUntil(df::isFotoBundledDownloaded, 30000);
            // The text changes from bundle to events only once isFotoBundledDownloaded is true:
            // photos first, then events.
            assertEquals(main.getString(R.string.first_alert_messaggio_download_eventi), shadowOf(progress).getMessage());
            AppHost.idleUntil(() -> !progress.isShowing(), 30000);
            assertTrue(df.isEventsDownloaded());
            File bundle = new File(main.getExternalCacheDir(), "bundle");
            assertTrue(new File(bundle, "200x200/basilica_san_marco.png").isFile());
            assertTrue(new File(bundle, "eventi-list.json").isFile());
            SharedPreferences versions = df.getSharedPreferences();
            // The versions are strings in shared preferences; the empty default makes a missing
            // key fail, and the wait allows them to be saved after the dialog has closed.
            AppHost.idleUntil(() -> "2".equals(versions.getString("BUNDLE_VERSION", "")) && "3".equals(versions.getString("EVENTS_VERSION", "")), 10000);

            AppHost.launch();
            assertEquals(1, offersShown());
        } finally {
            server.stop();
        }
    }

    @Test
    public void declinedOfferComesBackAtTheNextStart() {
        AppHost.deliverExpansionFiles();
        main = AppHost.launch();
        AppHost.dialogSaying(main.getString(R.string.first_alert_dialog_text)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(DataFacade.getInstance().isFotoBundledDownloaded());

        AppHost.launch();
        assertEquals(2, offersShown());
    }

    @Test
    public void failedDownloadShowsItsMessage() {
        AppHost.deliverExpansionFiles();
        main = AppHost.launch();
        ProgressDialog progress = acceptOffer();
        String downloading = main.getString(R.string.first_alert_messaggio_download_bundle);
        // String.valueOf turns a null message into "null", which also ends the wait; the assertion
        // below then fails it, so only a real error text passes.
        AppHost.idleUntil(() -> !downloading.equals(String.valueOf(shadowOf(progress).getMessage())), 30000);

        assertTrue(progress.isShowing());
        assertNotEquals("null", String.valueOf(shadowOf(progress).getMessage()));
        assertFalse(DataFacade.getInstance().isFotoBundledDownloaded());
    }
}
