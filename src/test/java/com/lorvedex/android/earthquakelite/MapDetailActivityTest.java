/*
 * Covers the map detail screen reached by tapping a list row: open clicks a row of a started
 * EarthquakeActivity, takes the intent that click started and builds MapDetailActivity from it.
 * Map calls are read back in order from log lines under the map's tag. Detail texts are checked
 * for their strings and spans, and the menu is driven through a RoboMenu.
 */
package com.lorvedex.android.earthquakelite;

import static com.lorvedex.android.earthquakelite.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapDetailActivityTest {

    private static final String USGS_PAGE =
            "http://earthquake.usgs.gov/earthquakes/recenteqsww/Quakes/usc000abcd.php";

    @Rule
    public Launcher.Feed feed = new Launcher.Feed(new File(Launcher.SAMPLE));

    /** Taps the second sample row (6.1 near Honshu) and opens the screen it asks for. */
    private MapDetailActivity openSecondRow() {
        // A current location is given so the detail screen can state a distance.
        return open(Launcher.start(Launcher.fix(37.5, -122.25)).get(), 1);
    }

    static MapDetailActivity open(EarthquakeActivity list, int position) {
        ListView listView = (ListView) list.findViewById(R.id.list);
        // performItemClick passes the position as the row id too.
        listView.performItemClick(Launcher.row(list, position), position, position);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MapDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Building from the started intent hands the detail screen the extras the list put in it.
        return Robolectric.buildActivity(MapDetailActivity.class, detail).setup().get();
    }

    @Test
    public void tappingARowShowsThatQuakeOnTheMapWithItsDetails() {
        MapDetailActivity activity = openSecondRow();

        List<String> mapCalls = ShadowLog.getLogsForTag("GoogleMap").stream()
                .map(l -> l.msg).collect(Collectors.toList());
        // The list is compared whole, so any extra, missing or reordered map call fails: map type,
        // then the camera at the quake, then its marker.
        assertEquals(List.of("setMapType 2", "moveCamera target=38.2,142.4 zoom=8.0",
                "addMarker title=near the east coast of Honshu, Japan position=38.2,142.4"), mapCalls);

        CharSequence magnitude = ((TextView) activity.findViewById(R.id.MapMagnitude)).getText();
        assertEquals("6.1", magnitude.toString());
        Spanned spans = (Spanned) magnitude;
        // Both spans must cover the three characters of 6.1.
        assertEquals(Color.RED, spans.getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(Typeface.BOLD, spans.getSpans(0, 3, StyleSpan.class)[0].getStyle());
        assertEquals("Fri Dec 18, 2026", text(activity.findViewById(R.id.MapDateUpper)));
        assertEquals("01:45:30 AM PST", text(activity.findViewById(R.id.MapDateLower)));
        // Miles are kilometres times about 0.6214: 7962 km gives 4947 mi.
        assertEquals("Location: 7962km (4947mi) from current location.",
                text(activity.findViewById(R.id.MapLocationUpper)));
        // Decimal degrees become minutes: 0.2° × 60 = 12' for 38.2, and 0.4° × 60 = 24' for 142.4.
        assertEquals("Latitude: 38° 12' 0'' Longitude: 142° 24' 0''",
                text(activity.findViewById(R.id.MapLocationLower)));
        assertEquals("Depth: 33km (20mi)", text(activity.findViewById(R.id.MapLocationLowest)));
    }

    @Test
    public void menuOpensTheUsgsPageSharesAboutAndBack() {
        MapDetailActivity activity = openSecondRow();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(R.id.usgs));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(EarthquakeWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(USGS_PAGE, web.getStringExtra("url"));

        activity.onOptionsItemSelected(menu.findItem(R.id.email_share));
        // The share is a chooser around a mail; its subject names the magnitude and its body ends
        // with the same page link the web item opened.
        Intent mail = AboutActivityTest.mail(shadowOf(activity).getNextStartedActivity());
        assertEquals("Earthquake Alert - Magnitude 6.1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nUSGS Website:\n" + USGS_PAGE));

        activity.onOptionsItemSelected(menu.findItem(R.id.about));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(menu.findItem(R.id.map_back));
        // map_back finishes the detail screen rather than starting another.
        assertTrue(activity.isFinishing());
    }
}
