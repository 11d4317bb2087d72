package com.lorvedex.android.earthquakelite;

import static com.lorvedex.android.earthquakelite.Launcher.row;
import static com.lorvedex.android.earthquakelite.Launcher.rowCount;
import static com.lorvedex.android.earthquakelite.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The feed's parse branches and failures, through EarthquakeActivity's refresh. */
@RunWith(RobolectricTestRunner.class)
public class QuakeFeedTest {

    @Rule
    public Launcher.Feed feed = new Launcher.Feed(new File("src/test/resources/branches.csv"));

    @Test
    public void shortRowsAreSkippedAndBadDatesAndBlankNstKeepTheirRows() {
        EarthquakeActivity activity = Launcher.start(null).get();

        assertEquals(3, rowCount(activity));
        assertEquals("Los Angeles, California", text(row(activity, 0).findViewById(R.id.location)));
        assertEquals("Mojave Desert, California", text(row(activity, 1).findViewById(R.id.location)));
        assertEquals("", text(row(activity, 1).findViewById(R.id.date)));
        assertEquals("San Francisco Bay area, California", text(row(activity, 2).findViewById(R.id.location)));
    }

    @Test
    public void aFailingFeedGivesAnEmptyListAndTheDialogGoes() {
        for (String url : new String[] {feed.url("/missing"), "http://127.0.0.1:1/api/earthquake/data"}) {
            System.setProperty("quake.url", url);
            EarthquakeActivity activity = Launcher.start(null).get();
            assertEquals(0, rowCount(activity));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
