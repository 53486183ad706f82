/*
 * Robolectric tests for the detail screen of one place, Basilica di San Marco. Before each test,
 * the app is launched and three rows are tapped from the main menu to reach it. The tests then
 * press its contact, share, boat and map buttons and check the intent started, the toast or the
 * next screen shown.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DetailTest {

    /**
     * Set by openBasilica before every test, so each test starts on the detail screen.
     */
    private Activity main;

    private View top() {
        return AppHost.top(main, R.id.container);
    }

    @Before
    public void openBasilica() {
        main = AppHost.launch();
        // Each tap looks up the list again from the new top screen, so the three rows must be
        // tapped in this order.
        AppHost.tapRow((ListView) top().findViewById(R.id.list), "DA VEDERE");
        AppHost.tapRow((ListView) top().findViewById(R.id.list), "CHIESE E CAMPANILI");
        AppHost.tapRow((ListView) top().findViewById(R.id.list), "Basilica di San Marco");
    }

    @Test
    public void contactsDialTheNumberAndOpenTheSite() {
        top().findViewById(R.id.tel).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // Unlike the info page's dial link, this button starts a VIEW intent with a tel: URI.
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        // The space in the number is escaped as %20 in the URI, so it is turned back into a space
        // before the comparison.
        assertEquals("tel:041 2708311", dial.getData().toString().replace("%20", " "));

        top().findViewById(R.id.web).performClick();
        assertEquals("http://www.basilicasanmarco.example", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void twitterShareNeedsTheTwitterApp() {
        top().findViewById(R.id.shareTwitter).performClick();
        // With no Twitter activity installed, the button only shows the error toast and starts
        // nothing.
        assertEquals(main.getString(R.string.error_twitter_app_notfound), ShadowToast.getTextOfLatestToast());

        // Registers a fake Twitter posting activity with the package manager, so the app's lookup
        // for it now succeeds.
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(twitter);
        // The filter matches a plain-text SEND in the default category, the shape of the share
        // intent.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(twitter, send);
        top().findViewById(R.id.shareTwitter).performClick();
        Intent tweet = shadowOf(main).getNextStartedActivity();
        assertEquals(twitter, tweet.getComponent());
        // The shared text is the place name, a space, then its link.
        assertEquals("Basilica di San Marco http://www.gallery.example/poi/101", tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void boatButtonOpensTheTimetables() {
        top().findViewById(R.id.battelloBtn).performClick();
        // The button's screen opens after a delay, so the test idles before reading the title.
        AppHost.idle(1500);
        assertTrue(AppHost.texts(top()).contains("ORARI BATTELLI"));
    }

    @Test
    public void mapIconShowsThePlaceOnTheMap() {
        top().findViewById(R.id.mapIcon).performClick();
        AppHost.idle(2500);
        assertTrue(AppHost.texts(top()).contains("MAPPA"));
        // The map must both title itself MAPPA and carry a marker for this place.
        assertTrue(AppHost.markers(top()).toString().contains("Basilica di San Marco"));
    }
}
