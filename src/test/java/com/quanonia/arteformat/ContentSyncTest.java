/*
 * Robolectric tests for the artist list's source: with the local content server running, the
 * server's list replaces the bundled one at start-up and is cached; without it, the bundled list
 * stays. Both tests read the rows through the Arte menu's ARTISTI screen.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.widget.ListView;

import com.quanonia.arteformat.beans.ArtistaJB;
import com.quanonia.arteformat.data.DataFacade;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ContentSyncTest {

    @Test
    public void serverListsReplaceTheBundledOnesAtStart() {
        // Started before launch so that the start-up sync can reach it.
        ContentServer server = AppHost.startServer();
        try {
            Activity main = AppHost.launch();
            // The waiting condition reads DataFacade directly rather than the screen, so the
            // assertions run only once the server's list is loaded.
            AppHost.idleUntil(() -> hasArtist("Gentile Bellini"), 30000);

            String artists = artistsScreen(main);
            assertTrue(artists, artists.contains("Gentile Bellini"));
            // The server's list is also written to the external cache.
            assertTrue(new File(main.getExternalCacheDir(), "bundle/artisti-list.json").exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void bundledListsWhenTheServerIsDown() {
        Activity main = AppHost.launch();
        // With no server, the three seconds give the failed request time to finish before the
        // screen is read.
        AppHost.idle(3000);

        String artists = artistsScreen(main);
        assertTrue(artists, artists.contains("Tintoretto"));
        // "Gentile Bellini" is only in the server's list, so its absence shows that nothing
        // replaced the bundled list.
        assertFalse(artists, artists.contains("Gentile Bellini"));
    }

    /**
     * Matches alias exactly. A null list, before any list has loaded, counts as not found.
     */
    private static boolean hasArtist(String alias) {
        if (DataFacade.getInstance().getArtistiList() != null) {
            for (ArtistaJB a : DataFacade.getInstance().getArtistiList()) {
                if (alias.equals(a.alias)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the Artisti row of the Arte menu and returns the texts of the list it opens. */
    private static String artistsScreen(Activity main) {
        // The row is tapped in the main menu list, found from the activity rather than the
        // container.
        AppHost.tapRow((ListView) main.findViewById(R.id.list), "ARTISTI");
        ListView list = (ListView) AppHost.top(main, R.id.container).findViewById(R.id.list);
        StringBuilder rows = new StringBuilder();
        // Every row is built from the adapter with no recycled view, so rows beyond those laid out
        // on screen are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }
}
