/*
 * Robolectric tests under a landscape 1024 by 768 dp configuration, which must launch
 * MainActivityTablet. Menu choices open a second column in R.id.container1 beside the menu, and
 * tests read the map's markers through AppHost.markers. Going back must slide the column home and
 * clear it and the map. Two tests also start the content server for content the app syncs from it.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanonia.arteformat.activities.MainActivityTablet;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w1024dp-h768dp-land")
public class TabletTest {

    private Activity main;

    /**
     * The menu width in whole pixels, returned as a float for comparison with View.getX within
     * half a pixel.
     */
    private float menuWidth() {
        return main.getResources().getDimensionPixelSize(R.dimen.tablet_mainactivity_menu_width);
    }

    private List<String> mapMarkers() {
        return AppHost.markers(main.findViewById(R.id.map));
    }

    @Test
    public void menuScreenSlidesOutAColumnWhoseListTheMapShows() {
        main = AppHost.launch();
        assertTrue(main instanceof MainActivityTablet);
        AppHost.idle(2000);
        View column = main.findViewById(R.id.container1);
        // Before any choice the column sits at x 0; opening one moves it right by exactly the menu
        // width.
        assertEquals(0f, column.getX(), 0.5f);

        AppHost.tapRow((ListView) AppHost.top(main, R.id.container).findViewById(R.id.list), "DA VEDERE");
        AppHost.idle(1000);
        assertEquals(menuWidth(), column.getX(), 0.5f);
        ViewGroup screen = (ViewGroup) column.getParent();
        // A higher child index in the shared parent means the column is drawn after, so over, the
        // map.
        assertTrue("the column is drawn over the map", screen.indexOfChild(column) > screen.indexOfChild(main.findViewById(R.id.map)));
        AppHost.tapRow((ListView) AppHost.top(main, R.id.container1).findViewById(R.id.list), "MUSEI E FONDAZIONI");
        AppHost.idle(1000);
        assertTrue(AppHost.texts(AppHost.top(main, R.id.container1)).contains("Collezione Peggy Guggenheim"));
        String shown = mapMarkers().toString();
        assertTrue(shown, shown.contains("Gallerie dell'Accademia") && shown.contains("Collezione Peggy Guggenheim"));

        main.onBackPressed();
        AppHost.idle(1000);
        assertEquals(0f, column.getX(), 0.5f);
        // Going back must empty the column as well as move it, and must leave no markers on the
        // map.
        assertEquals(0, ((ViewGroup) column).getChildCount());
        assertEquals(0, mapMarkers().size());
    }

    @Test
    public void postcardOpensFullScreenAndSharesThatPostcard() {
        ContentServer server = AppHost.startServer();
        try {
            main = AppHost.launch();
            // Six seconds let the app sync with the server before the CARTOLINE row is tapped.
            AppHost.idle(6000);
            AppHost.tapRow((ListView) AppHost.top(main, R.id.container).findViewById(R.id.list), "CARTOLINE");
            GridView grid = (GridView) AppHost.top(main, R.id.container1).findViewById(R.id.grid);
            // Tapping the second postcard must start a gallery whose pager opens at index 1, the
            // tapped one.
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
            Activity gallery = AppHost.start(shadowOf(main).getNextStartedActivity());
            assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());

            gallery.findViewById(R.id.shareButton).performClick();
            // Sharing starts its activity in the background, so the test waits up to 10 s for one
            // to be queued.
            AppHost.idleUntil(() -> shadowOf(gallery).peekNextStartedActivity() != null, 10000);
            // The started intent wraps the share intent in EXTRA_INTENT, whose title must be the
            // postcard's.
            Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("La Salute al tramonto", share.getStringExtra(Intent.EXTRA_TITLE));
        } finally {
            server.stop();
        }
    }

    @Test
    public void veniceCardShowsTheEventsOnTheMap() {
        main = AppHost.launch();
        AppHost.idle(2000);
        AppHost.tapRow((ListView) AppHost.top(main, R.id.container).findViewById(R.id.list), "VENICE CARD");
        AppHost.idle(1500);
        String shown = mapMarkers().toString();
        assertTrue(shown, shown.contains("Tintoretto e Venezia") && shown.contains("Carnevale di Venezia"));
    }

    @Test
    public void extraMenuPlaceOpensInAColumnToo() {
        ContentServer server = AppHost.startServer();
        try {
            main = AppHost.launch();
            AppHost.idle(6000);
            // CHIESA DEI FRARI is a menu row that only appears once the app has synced with the
            // server.
            AppHost.tapRow((ListView) AppHost.top(main, R.id.container).findViewById(R.id.list), "CHIESA DEI FRARI");
            AppHost.idle(1000);

            View column = main.findViewById(R.id.container1);
            assertEquals(menuWidth(), column.getX(), 0.5f);
            assertTrue(AppHost.texts(AppHost.top(main, R.id.container1)).contains("CHIESA DEI FRARI"));
        } finally {
            server.stop();
        }
    }
}
