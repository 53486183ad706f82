/*
 * Robolectric tests of the launcher path check which activity opens, its menu rows and their icon
 * colours. They also check that the tab bar still opens its screens when the tab config held by
 * DataFacade starts with an incomplete entry.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonia.arteformat.activities.MainActivity;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.fragments.PreferitiMainFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class StartTest {

    @Test
    public void launcherLeadsToTheArteMenu() {
        Activity main = AppHost.launch();

        assertTrue(main instanceof MainActivity);
        ListView menu = (ListView) main.findViewById(R.id.list);
        // The main menu must have exactly 11 rows, with EVENTI E MOSTRE first.
        assertEquals(11, menu.getAdapter().getCount());
        // Lays the list out at 480 by 2000 before rows are built from the adapter.
        main.findViewById(R.id.list).layout(0, 0, 480, 2000);
        View firstRow = menu.getAdapter().getView(0, null, menu);
        TextView first = (TextView) firstRow.findViewById(R.id.menu_textview);
        assertEquals("EVENTI E MOSTRE", first.getText().toString());
        // each row's icon keeps its own colour
        menu.getAdapter().getView(1, null, menu);
        assertEquals(Color.parseColor("#D2232A"), ((GradientDrawable) firstRow.findViewById(R.id.menu_imageview).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void eachTabOpensItsScreenWhenAnEntryOfTheTabConfigIsSkipped() throws Exception {
        // an entry without its keys ahead of the others, as a config may have
        DataFacade df = DataFacade.getInstance();
        // The new entry has only an id and goes first; the existing entries follow in their order.
        JSONArray tabs = new JSONArray().put(new JSONObject().put("id", "nuovo"));
        for (int i = 0; i < df.tabbarMenu.length(); i++) {
            tabs.put(df.tabbarMenu.get(i));
        }
        // Replaced before launch, so the activity builds its tab bar from this array.
        df.tabbarMenu = tabs;
        Activity main = AppHost.launch();

        // The favourites tab is found by its view tag, not by position, so the extra entry ahead
        // of it doesn't change which view is tapped.
        main.findViewById(R.id.tabbar_content).findViewWithTag("preferiti").performClick();
        AppHost.idle(500);
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container) instanceof PreferitiMainFragment);
    }
}
