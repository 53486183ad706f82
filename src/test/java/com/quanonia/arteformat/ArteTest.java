/*
 * Walks the app's main sections as a user would, with the launched MainActivity held in main.
 * Helpers tap rows by their text and read the top screen's visible text. Each test opens a path of
 * menu rows and checks that screen's texts, colours, pagers and started intents. The tests that
 * need network content start the content server themselves and stop it in a finally block.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.TextView;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.quanonia.arteformat.activities.MainActivity;
import com.quanonia.arteformat.adapters.Base_NameDescriptionAdapter;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ArteTest {

    private Activity main;

    private void launch() {
        main = AppHost.launch();
        // An extra second after launch lets the home menu finish loading before the first row tap.
        AppHost.idle(1000);
    }

    private String screen() {
        // Only the topmost screen in the container is read, so text from screens underneath never
        // matches.
        return AppHost.texts(AppHost.top(main, R.id.container));
    }

    private void open(String... rows) {
        for (String row : rows) {
            // Each row is looked up in the list of the screen that is on top after the previous
            // tap, so the names form a path from the home menu down.
            AppHost.tapRow((ListView) AppHost.top(main, R.id.container).findViewById(R.id.list), row);
        }
    }

    @Test
    public void eventsAreSplitIntoTodayClosingSoonAndComingSoon() throws IOException {
        // a previous download of the events, with dates around today
        File events = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalCacheDir(), "bundle/eventi-list.json");
        events.getParentFile().mkdirs();
        FileWriter out = new FileWriter(events);
        // Days from today: 1 runs -20..10, 2 runs -20..60, 3 runs 30..90, 4 runs 5..40 and 5 ended
        // at -10. On opening, only 1 and 2, which run today, are listed.
        out.write("[" + event("1", "Chiude presto", -20, 10) + "," + event("2", "Dura a lungo", -20, 60) + ","
                + event("3", "Apre tra un mese", 30, 90) + "," + event("4", "Apre tra cinque giorni", 5, 40) + ","
                + event("5", "Finita", -60, -10) + "]");
        out.close();
        launch();
        open("EVENTI E MOSTRE");

        assertTrue(screen().contains("Chiude presto") && screen().contains("Dura a lungo"));
        assertFalse(screen().contains("Apre tra") || screen().contains("Finita"));
        // Of the two running today, only 1 ends within 10 days; 2 runs 60 more days.
        check(R.id.inChiusura);
        assertTrue(screen().contains("Chiude presto"));
        assertFalse(screen().contains("Dura a lungo"));
        // Only 3, starting in 30 days, is listed under soon, and its row shows a start date
        // beginning "Dal"; 4, starting in 5 days, is not.
        check(R.id.presto);
        assertTrue(screen().contains("Apre tra un mese"));
        assertTrue(screen().contains("Dal"));
        assertFalse(screen().contains("Apre tra cinque giorni") || screen().contains("Chiude presto"));

        // On day 45, 2 (to 60) and 3 (30 to 90) are running, while 4 ended on day 40.
        pickDay(45);
        assertTrue(screen().contains("Dura a lungo") && screen().contains("Apre tra un mese"));
        assertFalse(screen().contains("Apre tra cinque giorni"));

        // an event's first day is one of its days
        check(R.id.oggi);
        // Day 30 is 3's first day and falls within 4's days 5..40, so both must be listed.
        pickDay(30);
        assertTrue(screen().contains("Apre tra un mese") && screen().contains("Apre tra cinque giorni"));
    }

    /** Chooses a day, some days from today, in the events' date picker. */
    private void pickDay(int fromToday) {
        check(R.id.scegli);
        // The picker is the dialog the scegli radio just opened.
        DatePickerDialog picker = (DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        // Calendar months are zero-based like updateDate's, so the fields pass across unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    @Test
    public void daVedereGroupListsItsPlaces() {
        launch();
        open("DA VEDERE", "MUSEI E FONDAZIONI");

        assertTrue(screen().contains("Gallerie dell'Accademia"));
        assertTrue(screen().contains("Collezione Peggy Guggenheim"));
        View line = AppHost.top(main, R.id.container).findViewById(R.id.bottomLine);
        // The bottom line takes this section's colour.
        assertEquals(Color.parseColor("#B8860B"), ((ColorDrawable) line.getBackground()).getColor());
        // a work's row, with its place, recycled for a place
        ListView list = (ListView) AppHost.top(main, R.id.container).findViewById(R.id.list);
        com.quanonia.arteformat.data.DataFacade df = com.quanonia.arteformat.data.DataFacade.getInstance();
        // An adapter built directly on two places by id, so the rows can be bound without going
        // through the screen.
        Base_NameDescriptionAdapter rows = new Base_NameDescriptionAdapter(java.util.Arrays.asList(df.getPoiFromID("109"), df.getPoiFromID("105")));
        View row = rows.getView(0, null, list);
        assertTrue(AppHost.texts(row).contains("Gallerie dell'Accademia"));
        // Binding the second place into the first place's recycled row must show only the second
        // place's name and area, with nothing left over from the first.
        assertEquals("Collezione Peggy Guggenheim\nDorsoduro\n", AppHost.texts(rows.getView(1, row, list)));
        open("Collezione Peggy Guggenheim");
        assertTrue(screen().contains("COLLEZIONE PEGGY GUGGENHEIM"));
    }

    @Test
    public void placeDetailListsTheEventsHeldThere() {
        launch();
        open("DA VEDERE", "MUSEI E FONDAZIONI", "Gallerie dell'Accademia");

        View detail = AppHost.top(main, R.id.container);
        // The events section of the place detail is shown, and the event held there appears in its
        // body, not under the opening hours.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.accordionHeaderEventi).getVisibility());
        assertTrue(AppHost.texts(detail.findViewById(R.id.accordionBodyEventi)).contains("Tintoretto e Venezia"));
        assertFalse(AppHost.texts(detail.findViewById(R.id.accordionBodyOrari)).contains("Tintoretto"));
    }

    @Test
    public void artistDetailListsTheWorksAndOpensThem() {
        launch();
        open("ARTISTI", "Giorgione");
        assertTrue(screen().contains("GIORGIONE"));

        View work = AppHost.top(main, R.id.container).findViewById(R.id.accordionBodyDaVedere);
        assertTrue(AppHost.texts(work).contains("La Tempesta"));
        ((android.view.ViewGroup) work).getChildAt(0).performClick();
        AppHost.idle(500);
        assertTrue(screen().contains("LA TEMPESTA"));
    }

    @Test
    public void itineraryCarouselShowsEachStopsPlacesEventsAndIntro() {
        launch();
        open("ITINERARI", "San Marco e Rialto");
        ViewPager carousel = (ViewPager) AppHost.top(main, R.id.container).findViewById(R.id.viewPager);
        // Four pages in the itinerary carousel.
        assertEquals(4, carousel.getAdapter().getCount());

        // The third page is one stop, listing its places.
        carousel.setCurrentItem(2);
        AppHost.idle(500);
        assertTrue(screen().contains("PIAZZA SAN MARCO"));
        assertTrue(screen().contains("BASILICA DI SAN MARCO") && screen().contains("PALAZZO DUCALE"));
        ListView places = (ListView) AppHost.top(main, R.id.container).findViewById(R.id.itinerario_listview);
        View basilica = places.getAdapter().getView(1, null, places);
        View palazzo = places.getAdapter().getView(2, null, places);
        // The two places' rows have icons of different colours.
        assertFalse(iconColour(basilica) == iconColour(palazzo));
        // The events tab replaces the places list with the stop's events, and the intro tab shows
        // the stop's text.
        AppHost.top(main, R.id.container).findViewById(R.id.eventi_btn).performClick();
        AppHost.idle();
        assertTrue(screen().contains("Carnevale di Venezia"));
        assertFalse(screen().contains("PALAZZO DUCALE"));
        AppHost.top(main, R.id.container).findViewById(R.id.intro_btn).performClick();
        AppHost.idle();
        assertTrue(screen().contains("La basilica e il palazzo del doge."));

        AppHost.top(main, R.id.container).findViewById(R.id.luoghi_btn).performClick();
        AppHost.idle();
        // After going back to the places tab, tapping a place opens its description.
        AppHost.tapRow((ListView) AppHost.top(main, R.id.container).findViewById(R.id.itinerario_listview), "PALAZZO DUCALE");
        assertTrue(screen().contains("Sede del governo della Serenissima."));
    }

    @Test
    public void itineraryCarouselSurvivesTheActivityBeingRecreated() {
        // Built through a controller instead of AppHost.launch, so the same activity can be
        // recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                AppHost.waitForNextActivity(AppHost.startLauncher(), 20000)).setup();
        main = controller.get();
        AppHost.idle(1000);
        open("ITINERARI", "San Marco e Rialto");
        ((ViewPager) AppHost.top(main, R.id.container).findViewById(R.id.viewPager)).setCurrentItem(2);
        AppHost.idle(500);

        // After recreation with the carousel open, the test expects no crash and the home entry
        // "EVENTI E MOSTRE" on the top screen.
        main = controller.recreate().get();
        AppHost.idle(1000);
        assertTrue(screen().contains("EVENTI E MOSTRE"));
    }

    @Test
    public void vaporettoPagesShowEachStopsWorks() {
        launch();
        open("VAPORETTO DELL'ARTE");
        ViewPager pager = (ViewPager) AppHost.top(main, R.id.container).findViewById(R.id.pager);
        // Four stops; the page indicator is hidden on the first page and shown once the pager has
        // moved on.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, AppHost.top(main, R.id.container).findViewById(R.id.indicator).getVisibility());
        // the first stop's description opened, then closed after the pages beyond were made
        TextView body = (TextView) pager.findViewById(R.id.body);
        body.performClick();
        // A tap expands the description to 1000 lines; after the page change, the next tap
        // collapses it back to 4.
        assertEquals(1000, body.getMaxLines());

        pager.setCurrentItem(2);
        AppHost.idle(500);
        body.performClick();
        assertEquals(4, body.getMaxLines());
        assertEquals(View.VISIBLE, AppHost.top(main, R.id.container).findViewById(R.id.indicator).getVisibility());
        // The last child is only the default; the loop then picks the page that lists the wanted
        // place, since the pager's child order need not match page order.
        ListView page = (ListView) pager.getChildAt(pager.getChildCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (AppHost.texts(pager.getChildAt(i)).contains("Collezione Peggy Guggenheim")) {
                page = (ListView) pager.getChildAt(i);
            }
        }
        assertTrue(AppHost.texts(page).contains("L'impero della luce"));
        AppHost.tapRow(page, "L'impero della luce");
        assertTrue(screen().contains("L'IMPERO DELLA LUCE"));
    }

    @Test
    public void timelineCardTurnsOverAndBack() {
        launch();
        open("TIMELINE");
        View card = AppHost.top(main, R.id.container).findViewById(R.id.imageFront);
        View back = AppHost.top(main, R.id.container).findViewById(R.id.imageBack);
        // The back of the card starts hidden.
        assertEquals(View.GONE, back.getVisibility());

        // Each flip is given time to run its animation before visibility is checked.
        card.performClick();
        AppHost.idle(1000);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        AppHost.idle(1000);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, back.getVisibility());

        // Flipping the third card turns only that one; the first card stays on its front.
        ViewGroup cards = (ViewGroup) AppHost.top(main, R.id.container).findViewById(R.id.container);
        cards.getChildAt(2).findViewById(R.id.imageFront).performClick();
        AppHost.idle(1500);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.VISIBLE, cards.getChildAt(2).findViewById(R.id.imageBack).getVisibility());
    }

    @Test
    public void postcardOpensTheGalleryOnIt() {
        launch();
        open("CARTOLINE");
        GridView grid = (GridView) AppHost.top(main, R.id.container).findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());

        // Tapping the second postcard opens the gallery at index 1, on that postcard, with a black
        // bottom line.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        AppHost.idle(500);
        ViewPager pager = (ViewPager) AppHost.top(main, R.id.container).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(screen().contains("La Salute al tramonto"));
        View line = AppHost.top(main, R.id.container).findViewById(R.id.bottomLine);
        assertEquals(Color.BLACK, ((ColorDrawable) line.getBackground()).getColor());
    }

    @Test
    public void postcardIsSharedAsAnImage() {
        ContentServer server = AppHost.startServer();
        try {
            launch();
            open("CARTOLINE");
            GridView grid = (GridView) AppHost.top(main, R.id.container).findViewById(R.id.grid);
            grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
            AppHost.idle(500);
            AppHost.top(main, R.id.container).findViewById(R.id.shareImageButton).performClick();
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
            // still returns it.
            AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);

            Intent chooser = shadowOf(main).getNextStartedActivity();
            // The started intent is a chooser, and the send intent it offers is carried in
            // EXTRA_INTENT.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("image/png", share.getType());
            assertEquals("Le case di Burano", share.getStringExtra(Intent.EXTRA_TITLE));
            // The shared image is attached as a stream, with the postcard's title as EXTRA_TITLE.
            assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void detailPhotoOpensTheGalleryUnderTheSectionTitle() {
        launch();
        open("ARTISTI", "Giorgione");
        ViewPager photos = (ViewPager) AppHost.top(main, R.id.container).findViewById(R.id.pager);
        // Tapping the first photo of the artist's detail opens the gallery, whose title is the
        // section name.
        photos.getChildAt(0).performClick();
        AppHost.idle(500);
        TextView title = (TextView) AppHost.top(main, R.id.container).findViewById(R.id.title);
        assertEquals("ARTISTI", title.getText().toString());
    }

    @Test
    public void newsFeedListsTheServersItemsAndShowsOne() {
        ContentServer server = AppHost.startServer();
        try {
            launch();
            open("NOTIZIARIO", "Notizie d'arte");
            // The feed comes from the content server, so the test waits until its first item
            // shows.
            AppHost.idleUntil(() -> screen().contains("Riapre la Ca' d'Oro"), 10000);
            assertTrue(screen().contains("Tintoretto all'Accademia"));

            open("Tintoretto all'Accademia");
            WebView page = (WebView) AppHost.top(main, R.id.container).findViewById(R.id.webview);
            String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains("Una mostra sui teleri del Tintoretto."));
            // The item's HTML is loaded wrapped with a CSS style block for the body.
            assertTrue(html, html.contains("<style type=\"text/css\">body"));
        } finally {
            server.stop();
        }
    }

    private static int iconColour(View row) {
        // The icon's background is a GradientDrawable, and its default colour is the one compared.
        return ((android.graphics.drawable.GradientDrawable) row.findViewById(R.id.menu_imageview).getBackground()).getColor().getDefaultColor();
    }

    private void check(int radioId) {
        // 300 ms lets the list refilter after the radio change.
        AppHost.top(main, R.id.container).findViewById(radioId).performClick();
        AppHost.idle(300);
    }

    private static String event(String id, String title, int startDays, int endDays) {
        // Builds the JSON of one event as the app reads it, with start and end dates relative to
        // today, a fixed position and no photos.
        return "{\"eventoID\": \"e" + id + "\", \"titolo\": \"" + title + "\", \"locazione\": \"Luogo " + id
                + "\", \"indirizzo\": \"Via " + id + "\", \"descrizione\": \"Evento " + id + "\", \"lat\": 45.43, \"lng\": 12.33,"
                + " \"data-inizio\": \"" + day(startDays) + "\", \"data-fine\": \"" + day(endDays) + "\", \"foto\": []}";
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        // Dates are written as yyyy-MM-dd in the default time zone, so today's date matches the
        // date the app computes on the same machine.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
