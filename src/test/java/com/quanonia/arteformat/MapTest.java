package com.quanonia.arteformat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MapTest {

    private Activity main;

    private View top() {
        return AppHost.top(main, R.id.container);
    }

    /** The markers the map shows, found by their titles. */
    private static List<View> markers(View view, List<View> found) {
        if (view.getContentDescription() != null && view.getTag() instanceof com.google.android.gms.maps.model.Marker) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                markers(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Taps the side menu's row at a position (the order of configs/map-side-config.json). */
    private void menuRow(int position) {
        ListView menu = (ListView) top().findViewById(R.id.iconList);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        AppHost.idle(1000);
    }

    @Test
    public void menuTypeShowsItsPlacesAndACalloutOpensThePlace() {
        ContentServer server = AppHost.startServer();
        try {
            main = AppHost.launch();
            main.findViewById(R.id.tabbar_content).findViewById(3).performClick();
            AppHost.idle(2500);
            menuRow(2);
            List<View> shown = markers(top(), new ArrayList<View>());
            assertEquals(2, shown.size());
            View basilica = null;
            for (View m : shown) {
                if (m.getContentDescription().toString().startsWith("Basilica di San Marco")) {
                    basilica = m;
                }
            }
            basilica.performClick();
            AppHost.idleUntil(() -> top().findViewById(R.id.infoWindow_layout) != null, 10000);
            View callout = top().findViewById(R.id.infoWindow_layout);
            assertTrue(AppHost.texts(callout).contains("Basilica di San Marco"));

            callout.performClick();
            AppHost.idle(500);
            assertTrue(AppHost.texts(top()).contains("BASILICA DI SAN MARCO"));
        } finally {
            server.stop();
        }
    }
}
