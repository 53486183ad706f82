/*
 * Robolectric tests that open the offline app's map and check the Nutiteq MapView: its focus point
 * and zoom, and the visible markers of its first MarkerLayer, matched to places through each
 * marker's AbstractPoi userData. Each helper looks views up afresh through AppHost.top, so after a
 * tap it sees whatever is then on top of the container.
 */
package com.quanonia.arteformat.offline;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.nutiteq.MapView;
import com.nutiteq.components.MapPos;
import com.nutiteq.geometry.Marker;
import com.nutiteq.layers.Layer;
import com.nutiteq.projections.EPSG3857;
import com.nutiteq.vectorlayers.MarkerLayer;
import com.quanonia.arteformat.AppHost;
import com.quanonia.arteformat.HostApplication;
import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.AbstractPoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The offline build's map tab: the Nutiteq map over the expansion file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class OfflineMapTest {

    private Activity main;

    private View top() {
        return AppHost.top(main, R.id.container);
    }

    private MapView map() {
        return (MapView) top().findViewById(R.id.mapView);
    }

    private void openMap() {
        AppHost.deliverExpansionFiles();
        main = AppHost.launch();
        // The tab is found by its numeric id inside the tab bar, and the idle time gives the map
        // time to load before it is read.
        main.findViewById(R.id.tabbar_content).findViewById(3).performClick();
        AppHost.idle(1500);
    }

    private void menuRow(int position) {
        AppHost.tapMapMenuRow(top(), position);
    }

    private List<Marker> markers() {
        for (Layer layer : map().getLayers().getAllLayers()) {
            if (layer instanceof MarkerLayer) {
                return ((MarkerLayer) layer).getVisibleElements();
            }
        }
        // Empty when there is no MarkerLayer, so size checks fail with 0 rather than a null
        // pointer.
        return new ArrayList<Marker>();
    }

    private Marker marker(String name) {
        for (Marker marker : markers()) {
            // Prefix match: the first marker whose name begins with the text wins, and none raises
            // AssertionError so the test fails.
            if (((AbstractPoi) marker.userData).getName().startsWith(name)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + name);
    }

    @Test
    public void mapIsCentredFromTheExpansionFilesMetadata() {
        openMap();
        // center 12.3326,45.4371,13 in the file's metadata
        MapPos center = new EPSG3857().fromWgs84(12.3326, 45.4371);
        assertEquals(center.x, map().getFocusPoint().x, 0.01);
        assertEquals(center.y, map().getFocusPoint().y, 0.01);
        assertEquals(14f, map().getZoom(), 0.001f);
        // no thread waits for a Google map, which the offline build has not
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                assertFalse(frame.getClassName().endsWith("GoggleMapLoaded"));
            }
        }
    }

    @Test
    public void placeDetailsMapIconShowsThePlace() {
        AppHost.deliverExpansionFiles();
        main = AppHost.launch();
        // Rows are tapped by their text, from category to subcategory to place.
        for (String row : new String[] {"DA VEDERE", "MUSEI E FONDAZIONI", "Gallerie dell'Accademia"}) {
            AppHost.tapRow((ListView) top().findViewById(R.id.list), row);
        }
        top().findViewById(R.id.mapIcon).performClick();
        AppHost.idle(1500);
        assertEquals(1, markers().size());
        marker("Gallerie dell'Accademia");
    }

    @Test
    public void menuTypeShowsItsPlacesWhoseLabelOpensThePlace() {
        openMap();
        menuRow(2);
        assertEquals(1, markers().size());

        // The label click goes straight to the map's listener, with false as its second argument.
        map().getOptions().getMapListener().onLabelClicked(marker("Basilica di San Marco"), false);
        AppHost.idle(500);
        assertTrue(AppHost.texts(top()).contains("BASILICA DI SAN MARCO"));
    }

    @Test
    public void aroundMeShowsThePlacesWithinAHundredMetres() {
        openMap();
        // moveTo takes latitude then longitude, the reverse of fromWgs84 above.
        AppHost.moveTo(main, 45.4381, 12.3361);
        menuRow(0);
        assertEquals(1, markers().size());
        marker("Ponte di Rialto");
    }
}
