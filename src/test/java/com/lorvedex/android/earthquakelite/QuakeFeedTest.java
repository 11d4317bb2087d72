/*
 * Serves a CSV made to hit the feed parser's branches and checks which rows reach the list, then
 * points quake.url at endpoints that fail. Each test goes through Launcher.start, so parsing runs
 * inside the real refresh, and results are read from adapter rows and the detail screen.
 */
package com.lorvedex.android.earthquakelite;

import static com.lorvedex.android.earthquakelite.Launcher.row;
import static com.lorvedex.android.earthquakelite.Launcher.rowCount;
import static com.lorvedex.android.earthquakelite.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The feed's parse branches and failures, through EarthquakeActivity's refresh. */
@RunWith(RobolectricTestRunner.class)
public class QuakeFeedTest {

    @Rule
    public Launcher.Feed feed = new Launcher.Feed(new File("src/test/resources/branches.csv"));

    @Test
    public void shortAndNonNumericRowsAreSkippedAndBadDatesAndBlankNstKeepTheirRows() {
        EarthquakeActivity activity = Launcher.start(null).get();

        // Only three rows survive; the short and non-numeric ones are dropped, while the bad-date
        // and blank-NST rows stay.
        assertEquals(3, rowCount(activity));
        assertEquals("Los Angeles, California", text(row(activity, 0).findViewById(R.id.location)));
        assertEquals("Mojave Desert, California", text(row(activity, 1).findViewById(R.id.location)));
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Drawn into the first row's recycled view, which showed a date.
        assertEquals("", text(list.getAdapter().getView(1, row(activity, 0), list).findViewById(R.id.date)));
        assertEquals("San Francisco Bay area, California", text(row(activity, 2).findViewById(R.id.location)));

        MapDetailActivity detail = MapDetailActivityTest.open(activity, 1);
        // The bad-date row opens with an empty date, and without a current location the distance
        // part of its location line is empty.
        assertEquals("", text(detail.findViewById(R.id.MapDateUpper)));
        assertEquals("Location: ", text(detail.findViewById(R.id.MapLocationUpper)));
    }

    @Test
    @Config(qualifiers = "de")
    public void datesAreReadOnADeviceInAnotherLanguage() {
        EarthquakeActivity activity = Launcher.start(null).get();
        assertEquals("12/18/26 4:01 AM", text(row(activity, 0).findViewById(R.id.date)));
    }

    @Test
    public void aFailingFeedGivesAnEmptyListAndTheDialogGoes() {
        // One path the server does not serve and one loopback port where no test server listens;
        // each must leave an empty list and a dismissed dialog.
        for (String url : new String[] {feed.url("/missing"), "http://127.0.0.1:1/api/earthquake/data"}) {
            System.setProperty("quake.url", url);
            EarthquakeActivity activity = Launcher.start(null).get();
            assertEquals(0, rowCount(activity));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
