/*
 * Robolectric tests for favourites and search. A place marked from its detail screen appears in
 * the favourites tab and leaves it after a long press and the dialog's first item. A search
 * matches only items holding every word, across item kinds. An artist found by search shows the
 * server's portrait. Screens are reached by tapping rows and tabs, and views are found again from
 * the container after each step.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import contentserver.ContentServer;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class FavouritesSearchTest {

    /**
     * Set in each test by AppHost.launch before any helper is used.
     */
    private Activity main;

    private View top() {
        return AppHost.top(main, R.id.container);
    }

    /**
     * Taps the rows in order, each in the list of the screen the previous tap opened.
     */
    private void open(String... rows) {
        for (String row : rows) {
            AppHost.tapRow((ListView) top().findViewById(R.id.list), row);
        }
    }

    /**
     * The tab is the tab bar's child whose id equals index.
     */
    private void tab(int index) {
        main.findViewById(R.id.tabbar_content).findViewById(index).performClick();
        AppHost.idle(500);
    }

    @Test
    public void placeMarkedFromItsDetailIsListedInFavouritesUntilRemoved() {
        main = AppHost.launch();
        open("DA VEDERE", "MUSEI E FONDAZIONI", "Gallerie dell'Accademia");
        // not yet a favourite: its icon is neutral, beside icons in the section colour
        assertEquals(main.getResources().getColor(R.color.detail_icon_normal_color),
                ((GradientDrawable) top().findViewById(R.id.addPreferiti).getBackground()).getColor().getDefaultColor());
        top().findViewById(R.id.addPreferiti).performClick();
        // Lets the favourite be stored before the favourites tab reads its list.
        AppHost.idle();

        tab(2);
        ListView list = (ListView) top().findViewById(R.id.list);
        // Exactly one row, so only the place just marked is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppHost.texts(list.getAdapter().getView(0, null, list)).contains("Gallerie dell'Accademia"));

        // The long click is called directly on the listener, with a freshly built row view and an
        // id of 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's first item removes the favourite. The same list's adapter then reports no
        // rows.
        shadowOf(dialog).clickOnItem(0);
        AppHost.idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void searchFindsEveryKindOfItemHoldingAllTheWords() {
        main = AppHost.launch();
        tab(4);
        open("Cerca");
        EditText search = (EditText) top().findViewById(R.id.searchContainer);
        search.setText("tintoretto");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();

        ListView list = (ListView) top().findViewById(R.id.list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        // One query must return more than one kind of item. Palazzo Ducale has no match, so the
        // search is not returning everything.
        assertTrue(rows.toString(), rows.toString().contains("Tintoretto e Venezia"));
        assertTrue(rows.toString(), rows.toString().contains("Jacopo Robusti"));
        assertFalse(rows.toString(), rows.toString().contains("Palazzo Ducale"));

        // Adding a second word narrows the result to the one item that holds both words.
        search.setText("tintoretto mostra");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void artistFoundBySearchShowsTheServersPortrait() {
        ContentServer server = AppHost.startServer();
        try {
            main = AppHost.launch();
            // Gives the start-up sync time to fetch the server's data before searching.
            AppHost.idle(3000);
            tab(4);
            open("Cerca");
            EditText search = (EditText) top().findViewById(R.id.searchContainer);
            search.setText("giorgione");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ListView list = (ListView) top().findViewById(R.id.list);
            // The row view is taken before idling, so the portrait loads into it in the background
            // during the wait.
            ImageView portrait = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.image);
            AppHost.idle(2000);
            // the server's 200x200 pictures are a tenth of their name's size
            assertEquals(20, portrait.getDrawable().getIntrinsicWidth());
        } finally {
            server.stop();
        }
    }
}
