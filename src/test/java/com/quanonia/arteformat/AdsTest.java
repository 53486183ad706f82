/*
 * Checks the ads end to end against a local content server. The tests launch the app, wait for the
 * full-screen ad and the banner to load, simulate the page finishing, and then drive taps, the
 * close button and tab changes. After each step they check visibility and the activity that was
 * started.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AdsTest {

    /**
     * A fresh server for each test, started before and stopped after, so no test sees another's
     * requests.
     */
    private ContentServer server;

    @Before
    public void startServer() {
        // AppHost starts it on port 80, the port the app's URLs use.
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fullScreenAdShowsOnceLoadedAndATouchOpensItsTarget() {
        Activity main = AppHost.launch();
        View panel = main.findViewById(R.id.hidden_panel);
        WebView ad = (WebView) panel.findViewById(R.id.adWebView);
        // Runs the looper until the app has put the ad HTML into the WebView, for up to ten
        // seconds.
        AppHost.idleUntil(() -> shadowOf(ad).getLastLoadDataWithBaseURL() != null, 10000);
        // Loading the HTML alone does not show the panel; it stays hidden until the page finishes.
        assertEquals(View.GONE, panel.getVisibility());
        // the page holds the image's address as it is, percent sign and all
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("src=\"http://ads.example/images/ad_square.png?w=100%25&amp;v=2\""));

        // Only after onPageFinished does the panel become visible.
        finishLoading(ad);
        assertEquals(View.VISIBLE, panel.getVisibility());

        tap(ad);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.gallery.example/offerta", opened.getDataString());
        // getNextStartedActivity takes intents off a queue, so a null here means the tap opened
        // exactly one page.
        assertNull("one tap, one page", shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void closeButtonHidesTheFullScreenAd() {
        Activity main = AppHost.launch();
        View panel = main.findViewById(R.id.hidden_panel);
        WebView ad = (WebView) panel.findViewById(R.id.adWebView);
        AppHost.idleUntil(() -> shadowOf(ad).getLastLoadDataWithBaseURL() != null, 10000);
        finishLoading(ad);

        panel.findViewById(R.id.closeImageView).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bannerHidesOnTheFourthTabAndStopsOnceItsTargetWasOpened() {
        Activity main = AppHost.launch();
        View banner = main.findViewById(R.id.hidden_banner);
        WebView bannerView = (WebView) banner.findViewById(R.id.adWebView);
        AppHost.idleUntil(() -> shadowOf(bannerView).getLastLoadDataWithBaseURL() != null, 10000);
        finishLoading(bannerView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Tab indices start at 0, so 3 is the fourth tab, where the banner hides; going back to
        // tab 0 shows it again.
        tab(main, 3);
        assertEquals(View.GONE, banner.getVisibility());
        tab(main, 0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        tap(bannerView);
        assertEquals("http://www.gallery.example/banner", shadowOf(main).getNextStartedActivity().getDataString());
        // Once the banner's target has been opened, a tab change hides the banner even on a tab
        // where it showed before.
        tab(main, 1);
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** A finger put down on the view and lifted. */
    private static void tap(View view) {
        // Down and up at the same point, 50 ms apart, so the view sees a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** What the WebView does once the ad page has loaded. */
    private static void finishLoading(WebView view) {
        // The WebViewClient the app installed is called directly, standing in for the page load
        // the test environment never completes, and the looper then runs what the callback posted.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        AppHost.idle();
    }

    private static void tab(Activity main, int index) {
        // The tab buttons are found by an id equal to their index in the tab bar.
        main.findViewById(R.id.tabbar_content).findViewById(index).performClick();
        AppHost.idle(300);
    }
}
