/*
 * Robolectric tests of the offline build start the content server and place the expansion files
 * before each launch. Then they answer the first-run download offer, wait for the events and
 * bundle version to be saved, and check where screens and sharing take their pictures from. The
 * server started in setup is stopped after every test.
 */
package com.quanonia.arteformat.offline;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanonia.arteformat.AppHost;
import com.quanonia.arteformat.HostApplication;
import com.quanonia.arteformat.R;
import com.quanonia.arteformat.data.DataFacade;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the offline build does with the photo bundle and the events it has downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BundleTest {

    private ContentServer server;
    private Activity main;

    /**
     * Expansion files are placed before the launch so the app finds them as it starts.
     */
    @Before
    public void startOfflineBuild() {
        server = AppHost.startServer();
        AppHost.deliverExpansionFiles();
        main = AppHost.launch();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View top() {
        return AppHost.top(main, R.id.container);
    }

    /**
     * Taps the named rows in order; each row is looked for in the list of the screen the previous
     * tap opened.
     */
    private void open(String... rows) {
        for (String row : rows) {
            AppHost.tapRow((ListView) top().findViewById(R.id.list), row);
        }
    }

    private void answerFirstRunOffer(int button) {
        AppHost.dialogSaying(main.getString(R.string.first_alert_dialog_text)).getButton(button).performClick();
    }

    /**
     * Accepts the first-run offer and runs the looper until a progress dialog appears. It waits
     * for that dialog to close with the events saved, then for BUNDLE_VERSION to become 2.
     */
    private void downloadFirstRun() {
        answerFirstRunOffer(DialogInterface.BUTTON_POSITIVE);
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        AppHost.idleUntil(() -> !progress.isShowing() && DataFacade.getInstance().isEventsDownloaded(), 30000);
        AppHost.idleUntil(() -> "2".equals(DataFacade.getInstance().getSharedPreferences().getString("BUNDLE_VERSION", "")), 10000);
    }

    /** The picture a list row asks the image loader for, as it shows the row. */
    private String pictureOfRow(String text) {
        ListView list = (ListView) top().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.texts(row).contains(text)) {
                // The image loader records this URI while getView builds the row, so the row is
                // built here rather than searched for on screen.
                String uri = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.image));
                // the loader's key: the picture's URI and the size it is shown at
                return uri.substring(0, uri.lastIndexOf('_'));
            }
        }
        // Reached only when no row's text contains the given text.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void placesAndEventsShowThePhotosOfTheBundleAndTheTabsCheckItQuietly() {
        downloadFirstRun();
        // The tab-bar views with ids 1, 2, 4 and 0 are tapped in turn, ending on 0, each followed
        // by a second of looper time.
        for (int tab : new int[] {1, 2, 4, 0}) {
            main.findViewById(R.id.tabbar_content).findViewById(tab).performClick();
            AppHost.idle(1000);
        }
        // Passing through the tabs must not bring up the bundle-check offer dialog.
        assertNull(AppHost.dialogSaying(main.getString(R.string.alert_dialog_check_bundle_message)));

        File bundle = new File(main.getExternalCacheDir(), "bundle");
        open("DA VEDERE", "MUSEI E FONDAZIONI");
        assertEquals("file://" + new File(bundle, "200x200/guggenheim.png"), pictureOfRow("Collezione Peggy Guggenheim"));
        // Two back presses leave both opened screens, returning to the main menu.
        main.onBackPressed();
        main.onBackPressed();
        AppHost.idle(500);
        open("EVENTI E MOSTRE");
        assertEquals("file://" + new File(bundle, "200x200/mostra_tintoretto.png"), pictureOfRow("Tintoretto e Venezia"));
        assertTrue(new File(bundle, "200x200/mostra_tintoretto.png").isFile());
    }

    @Test
    public void eventsRefreshDownloadsTheServersEventsThenFindsThemUpToDate() {
        // The first-run offer is declined, so the events come only from the offer the map icon
        // brings up.
        answerFirstRunOffer(DialogInterface.BUTTON_NEGATIVE);
        AppHost.idle();
        open("EVENTI E MOSTRE");
        top().findViewById(R.id.mapIcon).performClick();
        String offer = main.getString(R.string.alert_dialog_scarica_eventi_message);
        AppHost.idleUntil(() -> AppHost.dialogSaying(offer) != null, 10000);
        AppHost.dialogSaying(offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The events download must end with EVENTS_VERSION saved as 3.
        AppHost.idleUntil(() -> "3".equals(DataFacade.getInstance().getSharedPreferences().getString("EVENTS_VERSION", "")), 30000);
        AppHost.idle(500);

        top().findViewById(R.id.scegli).performClick();
        AppHost.idle(300);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so this sets 10 February 2027.
        picker.updateDate(2027, 1, 10);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(AppHost.texts(top()).contains("Carnevale di Venezia 2027"));

        top().findViewById(R.id.mapIcon).performClick();
        // A second tap must find the events up to date, and the download offer must have been
        // shown only once.
        AppHost.idleUntil(() -> AppHost.dialogSaying(main.getString(R.string.alert_dialog_eventi_uptodate_message)) != null, 10000);
        assertEquals(1, AppHost.timesShown(offer));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the media store decodes the picture it is given
    public void postcardIsSharedFromTheBundle() {
        downloadFirstRun();
        open("CARTOLINE");
        GridView grid = (GridView) top().findViewById(R.id.grid);
        // Opens the third postcard; its share must carry the title Le case di Burano and a stream
        // URI.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        AppHost.idle(500);
        top().findViewById(R.id.shareImageButton).performClick();
        AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);

        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Le case di Burano", share.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        // shared again: the picture already in the store is shared, not copied once more
        top().findViewById(R.id.shareImageButton).performClick();
        // The second share must carry the same stream URI as the first.
        AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        Intent again = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.getParcelableExtra(Intent.EXTRA_STREAM), again.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
