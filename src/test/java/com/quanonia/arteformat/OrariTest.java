package com.quanonia.arteformat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.quanonia.arteformat.data.DataFacade;

import contentserver.ContentServer;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class OrariTest {

    private Activity main;

    private View top() {
        return AppHost.top(main, R.id.container);
    }

    private String screen() {
        return AppHost.texts(top());
    }

    private String rows() {
        ListView list = (ListView) top().findViewById(R.id.list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    private void open(String row) {
        AppHost.tapRow((ListView) top().findViewById(R.id.list), row);
        AppHost.idle(1500);
    }

    private void launchTimetables() {
        main = AppHost.launch();
        open("ORARI BATTELLI");
    }

    @Test
    public void lineStopLeadsToTheDeparturesAndTheirRun() {
        launchTimetables();
        assertTrue(rows().contains("Linea 1") && rows().contains("Linea 2"));
        open("Linea 1");
        assertTrue(rows().contains("PIAZZALE ROMA") && rows().contains("LIDO S.M.E."));
        open("RIALTO");

        WheelView wheel = (WheelView) top().findViewById(R.id.orari);
        wheel.setCurrentItem(14);
        top().findViewById(R.id.visualizzaBtn).performClick();
        AppHost.idle(500);
        String run = rows();
        assertTrue(run, run.contains("7:00\nPIAZZALE ROMA") && run.contains("7:12\nRIALTO") && run.contains("7:30\nLIDO S.M.E."));
        assertTrue(screen(), screen().contains("Direzione ACCADEMIA"));
    }

    @Test
    public void stopListsItsLinesAndTheirDepartures() {
        launchTimetables();
        top().findViewById(R.id.approdo).performClick();
        AppHost.idle(1500);
        ListView list = (ListView) top().findViewById(R.id.list);
        View rialto = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.texts(row).contains("RIALTO")) {
                rialto = row;
            }
        }
        assertEquals(4, ((ViewGroup) rialto.findViewById(R.id.lineeIconBox)).getChildCount());

        open("RIALTO");
        assertTrue(rows().contains("Linea 1") && rows().contains("Linea 2"));
        open("Linea 2");
        assertTrue(screen().contains("Approdo RIALTO"));
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && !(shown instanceof android.app.ProgressDialog)) {
                throw new AssertionError("wrong-side alert: " + org.robolectric.Shadows.shadowOf((AlertDialog) shown).getMessage());
            }
        }
    }

    @Test
    public void searchKeepsTheLinesCallingAtAStop() {
        launchTimetables();
        EditText search = (EditText) top().findViewById(R.id.searchText);
        search.setText("zaccaria");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppHost.idle(1500);

        assertTrue(rows().contains("Linea 2"));
        assertFalse(rows().contains("Linea 1"));
    }

    @Test
    public void newTimetableDatabaseIsOfferedAndReplacesTheOldOne() {
        ContentServer server = AppHost.startServer();
        try {
            launchTimetables();
            assertFalse(rows().contains("Linea N"));
            String offer = main.getString(R.string.alert_dialog_check_bundle_message);
            AppHost.idleUntil(() -> AppHost.dialogSaying(offer) != null, 30000);
            AppHost.dialogSaying(offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.idleUntil(() -> "5".equals(DataFacade.getInstance().getSharedPreferences().getString("DB_VERSION", "")), 30000);

            main.onBackPressed();
            AppHost.idle(500);
            open("ORARI BATTELLI");
            assertTrue(rows().contains("Linea N"));
        } finally {
            server.stop();
        }
    }
}
