/*
 * Checks the order EarthQuakeComparator gives per column and direction by sorting three hand-built
 * quakes. The distance column reads the static EarthquakeHolder.currentLocation, which is shared
 * across tests, so each test sets it before sorting by location. The fields are rebuilt for every
 * test instance, so the date cleared in one test does not reach the other.
 */
package com.lorvedex.android.earthquake.services;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.lorvedex.android.earthquakelite.Earthquake;
import com.lorvedex.android.earthquakelite.EarthquakeActivity;
import com.lorvedex.android.earthquakelite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EarthQuakeComparatorTest {

    // Near, middle and far from the origin (0, 0); oldest, newest and middle by date; magnitudes
    // middle, small and large.
    private final Earthquake near = quake(1, 3.0f, 1000);
    private final Earthquake middle = quake(5, 1.0f, 3000);
    private final Earthquake far = quake(20, 6.0f, 2000);

    @Test
    public void eachColumnSortsInTheGivenDirection() {
        // A new Location sits at latitude 0, longitude 0, so distance grows with each quake's
        // latitude: near 1, middle 5, far 20.
        EarthquakeActivity.EarthquakeHolder.currentLocation = new Location("test");

        assertEquals(List.of(far, middle, near), sorted(true, R.id.location_header));
        assertEquals(List.of(near, middle, far), sorted(false, R.id.location_header));
        assertEquals(List.of(middle, far, near), sorted(true, R.id.date_header));
        assertEquals(List.of(near, far, middle), sorted(false, R.id.date_header));
        assertEquals(List.of(middle, near, far), sorted(false, R.id.magnitude_header));
        // An unknown column sorts by magnitude.
        assertEquals(List.of(far, near, middle), sorted(true, 0));
    }

    @Test
    public void aMissingDateSortsAsTheOldestAndWithoutAFixTheOrderIsKept() {
        // far loses its 2000 ms date and now ranks below near's 1000 ms: last when descending,
        // first when ascending.
        far.setDate(null);
        assertEquals(List.of(middle, near, far), sorted(true, R.id.date_header));
        assertEquals(List.of(far, near, middle), sorted(false, R.id.date_header));

        EarthquakeActivity.EarthquakeHolder.currentLocation = null;
        assertEquals(List.of(near, middle, far), sorted(true, R.id.location_header));
    }

    private List<Earthquake> sorted(boolean descending, int column) {
        List<Earthquake> quakes = new ArrayList<>(Arrays.asList(near, middle, far));
        // List.sort is stable, so quakes the comparator treats as equal keep the input order near,
        // middle, far.
        quakes.sort(new EarthQuakeComparator(descending, column).comparator);
        return quakes;
    }

    /**
     * Dates are milliseconds after the epoch, so 1000, 2000 and 3000 give the date order near,
     * far, middle.
     */
    private static Earthquake quake(double latitude, float magnitude, long time) {
        Earthquake quake = new Earthquake();
        Location coordinate = new Location("test");
        coordinate.setLatitude(latitude);
        quake.setCoordinate(coordinate);
        quake.setMagnitude(magnitude);
        quake.setDate(new Date(time));
        return quake;
    }
}
