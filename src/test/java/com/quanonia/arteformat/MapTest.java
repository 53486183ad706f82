/*
 * Robolectric tests for the map tab and its location features: the AR view's nearby stop and
 * departures, places within a hundred metres, adding and removing place types from the map menu,
 * callouts that open a place, and the map rebuilt after going back. Markers are found in the view
 * tree by a Marker tag and a content description. Positions come from AppHost.moveTo.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanonia.arteformat.utils.TDLocationManager;
import com.quanonia.arteformat.utils.TDLocationManagerListener;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MapTest {

    /**
     * Set by each test from AppHost.launch.
     */
    private Activity main;

    private View top() {
        return AppHost.top(main, R.id.container);
    }

    /**
     * Depth-first search from view. The first view whose tag is a Marker and whose description
     * starts with title is returned, or null if none. Descriptions are compared by prefix, so they
     * may carry more text after the title.
     */
    private static View marker(View view, String title) {
        if (view.getTag() instanceof com.google.android.gms.maps.model.Marker
                && String.valueOf(view.getContentDescription()).startsWith(title)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = marker(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the map menu row at this position on the current top screen.
     */
    private void menuRow(int position) {
        AppHost.tapMapMenuRow(top(), position);
    }

    @Test
    public void arShowsTheNearbyStopWhoseChosenDepartureOpensItsRun() {
        main = AppHost.launch();
        main.findViewById(R.id.tabbar_content).findViewById(3).performClick();
        AppHost.idle(1500);
        top().findViewById(R.id.arIcon).performClick();
        // The AR screen is started for a result, so it is launched by hand from the recorded
        // intent.
        Intent arIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity ar = AppHost.start(arIntent);

        // The position is set on the AR activity, not the main one.
        AppHost.moveTo(ar, 45.4381, 12.3361);
        // Icons sit two levels deep inside the AR layout's first child. The wait ends once at
        // least one icon is placed.
        AppHost.idleUntil(() -> ((ViewGroup) ((ViewGroup) ((ViewGroup) ar.findViewById(R.id.arComponentLayout)).getChildAt(0)).getChildAt(0)).getChildCount() > 0, 10000);
        ViewGroup icons = (ViewGroup) ((ViewGroup) ((ViewGroup) ar.findViewById(R.id.arComponentLayout)).getChildAt(0)).getChildAt(0);
        assertEquals(1, icons.getChildCount());

        icons.getChildAt(0).performClick();
        AppHost.idle(500);
        assertTrue(AppHost.texts(ar.findViewById(R.id.overlay)).contains("RIALTO"));
        AlertDialog departures = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(departures.getListView().getAdapter().getCount() > 0);
        // in time order from an hour ago, past midnight too
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Minutes since midnight, one hour back. It can be negative shortly after midnight, e.g.
        // 00:30 gives -30.
        int from = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE) - 60;
        int last = -1;
        for (int i = 0; i < departures.getListView().getAdapter().getCount(); i++) {
            String[] time = ((com.quanonia.arteformat.beans.OrarioFermataBean) departures.getListView().getAdapter().getItem(i)).orario_part.split("\\.");
            // Shifts each time so that from becomes 0, wrapping with 1440. With from = -30, 23.45
            // gives (1425 + 30 + 1440) % 1440 = 15 and 00.40 gives 70, so a late departure sorts
            // before an early one. The sum is never negative, since from is never below -60.
            int minutes = (Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) - from + 1440) % 1440;
            assertTrue(minutes >= last);
            last = minutes;
        }
        shadowOf(departures).clickOnItem(0);
        // Choosing a departure ends the AR screen with a result.
        assertTrue(ar.isFinishing());

        // Robolectric does not return the result by itself, so the AR activity's code and intent
        // are handed to the main activity.
        shadowOf(main).receiveResult(arIntent, shadowOf(ar).getResultCode(), shadowOf(ar).getResultIntent());
        AppHost.idle(500);
        ListView run = (ListView) top().findViewById(R.id.list);
        assertTrue(AppHost.texts(top()).contains("Approdo RIALTO"));
        // The opened run lists at least five stops and starts at the chosen one.
        assertTrue(run.getAdapter().getCount() >= 5);
    }

    @Test
    public void aroundMeShowsThePlacesWithinAHundredMetres() {
        main = AppHost.launch();
        main.findViewById(R.id.tabbar_content).findViewById(3).performClick();
        AppHost.idle(2500);
        menuRow(0);
        // Before any fix, the first menu row only shows the no-GPS toast.
        assertEquals(main.getString(R.string.around_me_no_gps), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        AppHost.moveTo(main, 45.4381, 12.3361);
        menuRow(0);
        List<String> shown = AppHost.markers(top());
        // At this position only one place is within range.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).startsWith("Ponte di Rialto"));
    }

    @Test
    public void aListenerMayStopListeningWhenAFixArrives() {
        main = AppHost.launch();
        final TDLocationManager manager = TDLocationManager.getInstance(main);
        final List<String> heard = new java.util.ArrayList<String>();
        manager.addListener(new Listener() {
            @Override
            public void onLocationChanged(Location location) {
                heard.add("once");
                // Removes itself while the fix is being delivered. The next listener must still
                // hear the same fix.
                manager.removeListener(this);
            }
        });
        manager.addListener(new Listener() {
            @Override
            public void onLocationChanged(Location location) {
                heard.add("always");
            }
        });
        manager.resumeUpdatingLocation();

        // the fix comes from the GPS and, again, from the passive provider
        AppHost.moveTo(main, 45.4381, 12.3361);
        // The first fix reaches both listeners. The second, from the passive provider, reaches
        // only the one still registered.
        assertEquals("[once, always, always]", heard.toString());
    }

    /** A location listener that hears fixes only. */
    private abstract static class Listener implements TDLocationManagerListener {
        @Override
        public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    @Test
    public void extendedMenuAddsAndRemovesTypes() {
        main = AppHost.launch();
        main.findViewById(R.id.tabbar_content).findViewById(3).performClick();
        AppHost.idle(2500);
        // Opens the extended menu before rows 2 and 3 are tapped.
        top().findViewById(R.id.btn).performClick();
        AppHost.idle(500);
        menuRow(2);
        menuRow(3);
        // Each row tap adds that row's type, and the two types together give three markers.
        assertEquals(3, AppHost.markers(top()).size());

        // Tapping a row that is already shown removes its type, which takes away the Basilica
        // marker.
        menuRow(2);
        String shown = AppHost.markers(top()).toString();
        assertEquals(2, AppHost.markers(top()).size());
        assertFalse(shown, shown.contains("Basilica di San Marco"));
    }

    @Test
    public void menuTypeShowsItsPlacesAndACalloutOpensThePlace() {
        ContentServer server = AppHost.startServer();
        try {
            main = AppHost.launch();
            main.findViewById(R.id.tabbar_content).findViewById(3).performClick();
            AppHost.idle(2500);
            menuRow(2);
            // Row 2 alone shows two places, the same type as the removal in the test above.
            assertEquals(2, AppHost.markers(top()).size());
            marker(top(), "Basilica di San Marco").performClick();
            // The callout is built after the marker tap, so the test waits for it to appear.
            AppHost.idleUntil(() -> top().findViewById(R.id.infoWindow_layout) != null, 10000);
            View callout = top().findViewById(R.id.infoWindow_layout);
            assertTrue(AppHost.texts(callout).contains("Basilica di San Marco"));

            // Tapping the callout opens the place's detail, titled in capitals.
            callout.performClick();
            AppHost.idle(500);
            assertTrue(AppHost.texts(top()).contains("BASILICA DI SAN MARCO"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void placesMapBuiltAgainAfterADetailKeepsItsMenuAndShowsThePlaces() {
        ContentServer server = AppHost.startServer();
        try {
            main = AppHost.launch();
            for (String row : new String[] {"DA VEDERE", "MUSEI E FONDAZIONI", "Gallerie dell'Accademia"}) {
                AppHost.tapRow((ListView) top().findViewById(R.id.list), row);
            }
            top().findViewById(R.id.mapIcon).performClick();
            AppHost.idle(2500);
            // The menu's row count is saved so that it can be compared once the map is built
            // again.
            int menuRows = ((ListView) top().findViewById(R.id.iconList)).getAdapter().getCount();
            marker(top(), "Gallerie dell'Accademia").performClick();
            AppHost.idleUntil(() -> top().findViewById(R.id.infoWindow_layout) != null, 10000);
            top().findViewById(R.id.infoWindow_layout).performClick();
            AppHost.idle(500);

            // back on the map, which is built again
            main.onBackPressed();
            AppHost.idle(2500);
            // The rebuilt map must keep the same menu rows.
            assertEquals(menuRows, ((ListView) top().findViewById(R.id.iconList)).getAdapter().getCount());
            menuRow(2);
            // Row 2 still adds its places to the rebuilt map.
            assertTrue(AppHost.markers(top()).toString().contains("Basilica di San Marco"));
        } finally {
            server.stop();
        }
    }
}
