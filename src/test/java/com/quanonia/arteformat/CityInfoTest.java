/*
 * Robolectric tests for the city and information screens: restaurant categories in their colour,
 * bundled help pages loaded into a WebView, phone links that open the dialler, Venice Card
 * commands sent through the JavaScript bridge and the WebViewClient, and the photo bundle download
 * from a local content server. Each test launches the app, picks a tab, then taps list rows by
 * their text. Each step finds its views again from the container, because every tap pushes a new
 * screen there.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.quanonia.arteformat.data.DataFacade;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class CityInfoTest {

    /**
     * Set again at the start of each test; the helpers below read it, so they are only valid after
     * AppHost.launch.
     */
    private Activity main;

    /**
     * Looked up again on every call instead of being cached, because each opened row puts a new
     * screen into the container.
     */
    private View top() {
        return AppHost.top(main, R.id.container);
    }

    /**
     * Taps the row whose text matches row in the list of the current top screen, so a name that is
     * missing from that screen's list cannot be reached.
     */
    private void open(String row) {
        AppHost.tapRow((ListView) top().findViewById(R.id.list), row);
    }

    /**
     * The tab is found by an id equal to index inside the tab bar. The half-second idle lets the
     * tab's screen replace the container before the next lookup.
     */
    private void tab(int index) {
        main.findViewById(R.id.tabbar_content).findViewById(index).performClick();
        AppHost.idle(500);
    }

    private WebView page() {
        return (WebView) top().findViewById(R.id.webview);
    }

    @Test
    public void cityCategoryListsItsPlacesInItsColour() {
        main = AppHost.launch();
        tab(1);
        open("RISTORANTI");
        assertTrue(AppHost.texts(top()).contains("Trattoria alla Madonna"));
        // The restaurant category's colour is read from the solid background of the bottom line.
        assertEquals(Color.parseColor("#E87722"), ((ColorDrawable) top().findViewById(R.id.bottomLine).getBackground()).getColor());

        // The row text is mixed case, but the detail title that opens shows it in capitals.
        open("Trattoria alla Madonna");
        assertTrue(AppHost.texts(top()).contains("TRATTORIA ALLA MADONNA"));
    }

    @Test
    public void infoPageShowsItsBundledPageAndDialsItsNumbers() {
        main = AppHost.launch();
        tab(4);
        open("Numeri utili");
        assertEquals("file:///android_asset/HTML/it/numeri_utili.html", shadowOf(page()).getLastLoadedUrl());
        // The path is relative to the module directory, so this check ties the loaded asset URL to
        // a file that really ships.
        assertTrue(new File("src/main/assets/HTML/it/numeri_utili.html").exists());

        // A tel: link is handed to the page's WebViewClient as if the user had tapped it. The
        // client must start a dial intent rather than load the address.
        shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "tel:112");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());
    }

    @Test
    public void infoRowsAndRollingVeniceOpenTheirPagesUnderTheirTitles() {
        main = AppHost.launch();
        tab(4);
        String[][] pages = {{"Quando partire", "HTML/QuandoPartire/it/quando_partire.html"},
                {"Come muoversi", "HTML/ComeMuoversi/it/come_muoversi.html"},
                {"Il calendario degli eventi", "HTML/CalendarioEventi/it/calendario_eventi.html"},
                {"Credits", "HTML/Credits/it/credits.html"}};
        for (String[] page : pages) {
            open(page[0]);
            assertEquals("file:///android_asset/" + page[1], shadowOf(page()).getLastLoadedUrl());
            assertTrue(page[1], new File("src/main/assets/" + page[1]).exists());
            // The opened page's title is the row title in capitals, e.g. "Credits" becomes
            // "CREDITS".
            assertTrue(AppHost.texts(top()).contains(page[0].toUpperCase()));
            // Going back returns to the info list, so the next open finds its row there.
            main.onBackPressed();
            AppHost.idle(500);
        }

        tab(0);
        open("ROLLING VENICE");
        assertEquals("file:///android_asset/HTML/Venice/it/rolling.html", shadowOf(page()).getLastLoadedUrl());
        assertTrue(new File("src/main/assets/HTML/Venice/it/rolling.html").exists());
        // Unlike the restaurant check, this colour comes from a colour resource, not a literal.
        assertEquals(main.getResources().getColor(R.color.vaporetto), ((ColorDrawable) top().findViewById(R.id.bottomLine).getBackground()).getColor());
    }

    @Test
    public void veniceCardPageOpensItsCardPages() throws Exception {
        main = AppHost.launch();
        open("VENICE CARD");
        assertEquals("file:///android_asset/HTML/Venice/it/venice.html", shadowOf(page()).getLastLoadedUrl());

        // The bridge object's class is not referenced here, so openFragment is found and called by
        // reflection. Argument 2 leads to the junior card page.
        Object bridge = shadowOf(page()).getJavascriptInterface("Android");
        bridge.getClass().getMethod("openFragment", int.class).invoke(bridge, 2);
        AppHost.idle(500);
        assertEquals("file:///android_asset/HTML/Venice/it/venice_junior.html", shadowOf(page()).getLastLoadedUrl());

        main.onBackPressed();
        AppHost.idle(500);
        // An app: address is a command to open another card page, not a URL to load.
        shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "app:openSanmarco");
        AppHost.idle(500);
        assertEquals("file:///android_asset/HTML/Venice/it/venice_sanmarco.html", shadowOf(page()).getLastLoadedUrl());

        // a web page whose address holds the app's command prefix is still a web page
        main.onBackPressed();
        AppHost.idle(500);
        // The prefix appears only in the query, so the client must still load the whole address as
        // a web page.
        shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "http://www.comune.example/servizi?rif=app:venice");
        AppHost.idle(500);
        assertEquals("http://www.comune.example/servizi?rif=app:venice", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void photoDownloadIsOfferedOnceAndThenReportedUpToDate() {
        // The server is stopped in finally so that a failing wait does not leave it running for
        // later tests.
        ContentServer server = AppHost.startServer();
        try {
            main = AppHost.launch();
            tab(4);
            open("Scarica le foto");
            String offer = main.getString(R.string.alert_dialog_check_bundle_message);
            // The offer dialog is found by its message text, with a wait of up to ten seconds.
            AppHost.idleUntil(() -> AppHost.dialogSaying(offer) != null, 10000);
            AppHost.dialogSaying(offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.idleUntil(() -> DataFacade.getInstance().isFotoBundledDownloaded(), 20000);
            // Downloaded pictures land under bundle/200x200 in the external cache directory.
            assertTrue(new File(main.getExternalCacheDir(), "bundle/200x200/basilica_san_marco.png").exists());

            // Opening the row a second time, after the download, must give the up-to-date message
            // instead of the offer.
            open("Scarica le foto");
            AppHost.idleUntil(() -> AppHost.dialogSaying(main.getString(R.string.alert_dialog_bundle_uptodate_message)) != null, 10000);
        } finally {
            server.stop();
        }
    }
}
