/*
 * A Robolectric test for the extra main menu rows that come from the local content server. Once
 * the server's data arrives, the menu grows to 13 rows: the server's places sit right after the
 * first row and push the fixed rows down. Tapping one of them opens a screen titled with the place
 * name in its own colour.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ExtraMenuTest {

    @Test
    public void extraRowsFollowTheFirstRowAndOpenTheirPlace() {
        ContentServer server = AppHost.startServer();
        try {
            Activity main = AppHost.launch();
            ListView menu = (ListView) main.findViewById(R.id.list);
            // Waits until the server's rows are added. 13 is the menu's full size with them.
            AppHost.idleUntil(() -> menu.getAdapter().getCount() == 13, 10000);

            // The first row keeps its place, and the two extra rows take positions 1 and 2.
            assertEquals("EVENTI E MOSTRE", row(menu, 0));
            assertEquals("CHIESA DEI FRARI", row(menu, 1));
            assertEquals("COLLEZIONE PEGGY GUGGENHEIM", row(menu, 2));
            // NOTIZIARIO is pushed down to position 3 by the inserted rows.
            assertEquals("NOTIZIARIO", row(menu, 3));

            AppHost.tapRow(menu, "COLLEZIONE PEGGY GUGGENHEIM");
            // The title is searched under R.id.root of the opened screen, not the whole container.
            TextView title = (TextView) AppHost.top(main, R.id.container).findViewById(R.id.root).findViewById(R.id.title);
            assertEquals("COLLEZIONE PEGGY GUGGENHEIM", title.getText().toString());
            assertEquals(Color.parseColor("#B8860B"), title.getCurrentTextColor());
        } finally {
            server.stop();
        }
    }

    /**
     * Builds the row's view afresh from the adapter and reads its menu label, so rows that were
     * never drawn can be read too.
     */
    private static String row(ListView menu, int position) {
        return ((TextView) menu.getAdapter().getView(position, null, menu).findViewById(R.id.menu_textview)).getText().toString();
    }
}
