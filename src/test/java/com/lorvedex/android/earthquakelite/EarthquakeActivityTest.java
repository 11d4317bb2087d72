/*
 * Exercises the main list screen through Launcher. The Feed rule serves the sample CSV on a
 * loopback port for each test, and Launcher.start plays the splash round trip and waits for the
 * first refresh. Tests then read header texts and the rows built by the list adapter, click
 * headers and menu items, and push GPS updates through the LocationManager shadow. They also
 * advance the main looper's clock to follow the banner ad's load cycle, which is counted from the
 * ad view's log lines.
 */
package com.lorvedex.android.earthquakelite;

import static com.lorvedex.android.earthquakelite.Launcher.row;
import static com.lorvedex.android.earthquakelite.Launcher.rowCount;
import static com.lorvedex.android.earthquakelite.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EarthquakeActivityTest {

    @Rule
    public Launcher.Feed feed = new Launcher.Feed(new File(Launcher.SAMPLE));

    @Test
    public void startBuildsTheMainScreenFromTheSplashResult() {
        // A null location means no last known GPS position, so rows carry no distance.
        EarthquakeActivity activity = Launcher.start(null).get();

        for (int id : new int[] {R.id.magnitude_header, R.id.location_header, R.id.date_header}) {
            assertEquals(Color.GRAY, ((ColorDrawable) activity.findViewById(id).getBackground()).getColor());
        }
        assertEquals("Mag", text(activity.findViewById(R.id.magnitude_header)));
        // The list starts sorted by date, newest first, shown by the ▼ on that header only.
        assertEquals("Date▼", text(activity.findViewById(R.id.date_header)));
        assertTrue(activity.findViewById(R.id.list) instanceof ListView);
        assertTrue(activity.findViewById(R.id.ad_view) instanceof AdLayout);
    }

    @Test
    public void listShowsTheFeedRows() {
        EarthquakeActivity activity = Launcher.start(Launcher.fix(37.5, -122.25)).get();

        // The refresh's progress dialog must be dismissed once start returns.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, rowCount(activity));
        View first = row(activity, 0);
        // The test expects the sample's 2.4, 6.1 and 4.0 quakes coloured green, red and yellow,
        // each as a bold span.
        assertMagnitude(first, "2.4", Color.GREEN);
        assertBold(((TextView) first.findViewById(R.id.location)).getText(), "Los Angeles, California");
        assertEquals("12/18/26 4:01 AM", text(first.findViewById(R.id.date)));
        // With a location supplied, each row's information text gives its distance from that
        // location.
        assertEquals("304(490km) from current location", text(first.findViewById(R.id.information)));
        assertMagnitude(row(activity, 1), "6.1", Color.RED);
        assertMagnitude(row(activity, 2), "4.0", Color.YELLOW);
    }

    @Test
    public void locationToastShowsTheFixOrThatThereIsNone() {
        EarthquakeActivity activity = Launcher.start(null).get();
        assertEquals("Current location is unavailable\nCheck Location & Security settings",
                ShadowToast.getTextOfLatestToast());
        // No location yet, so the information text is empty rather than a distance.
        assertEquals("", text(row(activity, 0).findViewById(R.id.information)));
        // A fix that comes after the start gives the distances.
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(Launcher.fix(37.5, -122.25));
        // idle runs the main looper's queued work so the simulated update reaches the list before
        // row 0 is rebuilt.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("304(490km) from current location",
                text(row(activity, 0).findViewById(R.id.information)));

        // A second start with a last known location, made only to read its toast; -122.25 becomes
        // -122° -15' because 0.25° is 15 minutes and the minutes keep the sign.
        Launcher.start(Launcher.fix(37.5, -122.25));
        assertEquals("Current location:\n Latitude: 37° 30' 0''\n Longitude: -122° -15' 0''",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headersSortTheListAndMarkTheSortedColumn() {
        EarthquakeActivity activity = Launcher.start(null).get();

        // Clicking Mag sorts descending (6.1, then 4.0, then 2.4), moves the ▼ there and clears
        // the other headers' marks.
        activity.findViewById(R.id.magnitude_header).performClick();
        assertEquals("6.1", magnitudeAt(activity, 0));
        assertEquals("4.0", magnitudeAt(activity, 1));
        assertEquals("2.4", magnitudeAt(activity, 2));
        assertEquals("Mag▼", text(activity.findViewById(R.id.magnitude_header)));
        assertEquals("Location", text(activity.findViewById(R.id.location_header)));
        assertEquals("Date", text(activity.findViewById(R.id.date_header)));

        activity.findViewById(R.id.date_header).performClick();
        assertEquals("4.0", magnitudeAt(activity, 0));
        assertEquals("2.4", magnitudeAt(activity, 2));
        assertEquals("Date▲", text(activity.findViewById(R.id.date_header)));
        assertEquals("Mag", text(activity.findViewById(R.id.magnitude_header)));
    }

    @Test
    public void menuRefreshesOpensAboutAndExits() {
        EarthquakeActivity activity = Launcher.start(null).get();
        // RoboMenu lets the test fill the options menu by calling onCreateOptionsMenu itself and
        // then pick items by id.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Sorting by magnitude first lets the refresh be seen to reset the order.
        activity.findViewById(R.id.magnitude_header).performClick();

        activity.onOptionsItemSelected(menu.findItem(R.id.refresh));
        // awaitRefresh spins the looper until the progress dialog is dismissed, for up to 20
        // seconds, then throws.
        Launcher.awaitRefresh();
        assertEquals(3, rowCount(activity));
        assertEquals("2.4", magnitudeAt(activity, 0));
        assertEquals("Mag", text(activity.findViewById(R.id.magnitude_header)));
        assertEquals("Date▼", text(activity.findViewById(R.id.date_header)));

        activity.onOptionsItemSelected(menu.findItem(R.id.about));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(menu.findItem(R.id.exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyBeforeTheSplashReturnsOrDuringARefreshEndsCleanly() {
        // Built without Launcher, so the splash result never arrives; the activity must tear down
        // while still waiting for it.
        Robolectric.buildActivity(EarthquakeActivity.class).setup().pause().stop().destroy();

        ActivityController<EarthquakeActivity> controller = Launcher.start(null);
        Menu menu = new RoboMenu(controller.get());
        controller.get().onCreateOptionsMenu(menu);
        // The refresh is started but not awaited, so destroy happens while it may still run;
        // afterwards its dialog must not be showing.
        controller.get().onOptionsItemSelected(menu.findItem(R.id.refresh));
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bannerAdLoadsOnACycleWhileInFront() {
        ActivityController<EarthquakeActivity> controller = Launcher.start(null);
        AdLayout adView = (AdLayout) controller.get().findViewById(R.id.ad_view);

        // Nothing loads until the looper runs; 100 ms brings the first load and 30 more seconds
        // bring the next.
        assertEquals(0, loads());
        idle(100);
        assertEquals(1, loads());
        idle(30000);
        assertEquals(2, loads());

        // While paused, no load happens over 60 s; resuming loads again within 100 ms.
        controller.pause();
        idle(60000);
        assertEquals(2, loads());
        controller.resume();
        idle(100);
        assertEquals(3, loads());

        // An expanded ad stops the cycle for as long as it stays open; collapsing it brings a load
        // within 100 ms.
        controller.get().onAdExpanded(adView);
        idle(60000);
        assertEquals(3, loads());
        controller.get().onAdCollapsed(adView);
        idle(100);
        assertEquals(4, loads());

        controller.pause().stop().destroy();
        // Destroying the activity must also destroy the ad view, which shows as a destroy line in
        // its log.
        assertTrue(ShadowLog.getLogsForTag("AdLayout").stream().anyMatch(l -> l.msg.equals("destroy")));
    }

    private static String magnitudeAt(EarthquakeActivity activity, int position) {
        return text(row(activity, position).findViewById(R.id.magnitude));
    }

    private static void assertMagnitude(View row, String magnitude, int color) {
        CharSequence text = ((TextView) row.findViewById(R.id.magnitude)).getText();
        assertBold(text, magnitude);
        // The text must be a Spanned with at least one colour span; [0] reads the first.
        ForegroundColorSpan[] colors = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(color, colors[0].getForegroundColor());
    }

    private static void assertBold(CharSequence text, String expected) {
        assertEquals(expected, text.toString());
        StyleSpan[] styles = ((Spanned) text).getSpans(0, text.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
    }

    private static long loads() {
        return ShadowLog.getLogsForTag("AdLayout").stream().filter(l -> l.msg.startsWith("loadAd")).count();
    }

    private static void idle(long millis) {
        // idleFor moves the looper's clock ahead and runs every task due by then, so delayed ad
        // loads fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
