package com.quanonia.arteformat;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonia.arteformat.activities.MainActivity;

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
        assertEquals(11, menu.getAdapter().getCount());
        main.findViewById(R.id.list).layout(0, 0, 480, 2000);
        TextView first = (TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.menu_textview);
        assertEquals("EVENTI E MOSTRE", first.getText().toString());
    }
}
