/*
 * Checks the in-app web screen: a url extra is loaded, an html extra is loaded as data only when
 * there is no url, and with neither nothing loads. Links followed in the page load into the same
 * view, and the back key steps through that view's history before it finishes the activity.
 */
package com.lorvedex.android.earthquakelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EarthquakeWebViewTest {

    private static EarthquakeWebView open(String key, String value) {
        Intent intent = new Intent().putExtra(key, value);
        // setup runs create, start and resume, so the page has been loaded by the time the
        // activity is returned.
        return Robolectric.buildActivity(EarthquakeWebView.class, intent).setup().get();
    }

    private static WebView webView(EarthquakeWebView activity) {
        return (WebView) activity.findViewById(R.id.webView);
    }

    @Test
    public void loadsTheUrlAndBackStepsThroughHistoryBeforeLeaving() {
        EarthquakeWebView activity = open("url", "file:///android_asset/about.html");
        WebView view = webView(activity);
        assertEquals("file:///android_asset/about.html", shadowOf(view).getLastLoadedUrl());
        // A followed link opens in the view itself.
        String link = "http://seismoapp.example/apps";
        // true means the view handles the link itself, and the shadow records it as the last load.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertEquals(link, shadowOf(view).getLastLoadedUrl());

        // No web engine runs here: the shadow records the two pages as visited.
        shadowOf(view).pushEntryToHistory("file:///android_asset/about.html");
        shadowOf(view).pushEntryToHistory(link);
        // With two history entries the view can go back, so the first back press calls goBack once
        // and the screen stays; the second press leaves it finishing.
        back(activity);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadsTheHtmlWithoutAUrlAndNothingWithNeither() {
        WebView html = webView(open("html", "<p>quake</p>"));
        assertEquals("<p>quake</p>", shadowOf(html).getLastLoadData().data);

        WebView blank = webView(open("other", "x"));
        assertNull(shadowOf(blank).getLastLoadedUrl());
        assertNull(shadowOf(blank).getLastLoadData());
    }

    private static void back(EarthquakeWebView activity) {
        // Both down and up are sent, as a real key press gives both.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
