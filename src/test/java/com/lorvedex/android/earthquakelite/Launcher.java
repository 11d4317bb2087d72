package com.lorvedex.android.earthquakelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feedserver.QuakeFeedServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric and plays the system's part: it serves the feed from the
 * stand-in server, starts EarthquakeActivity, runs the splash screen it asks for, hands the result
 * back and prints the main screen. Properties: feed=CSV file (default the sample in stubs/),
 * gps=LAT,LON for the last known GPS fix. Run by the README's start command; the tests use its
 * steps too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    static final String SAMPLE = "stubs/feedserver/quakes.csv";

    @Rule
    public Feed feed = new Feed(new File(System.getProperty("feed", SAMPLE)));

    @Test
    public void start() {
        String gps = System.getProperty("gps");
        Location fix = null;
        if (gps != null) {
            String[] latLon = gps.split(",");
            fix = fix(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
        }
        Activity activity = start(fix).get();
        System.out.println(text(activity.findViewById(R.id.magnitude_header)) + " | "
                + text(activity.findViewById(R.id.location_header)) + " | "
                + text(activity.findViewById(R.id.date_header)));
        for (int i = 0; i < rowCount(activity); i++) {
            View row = row(activity, i);
            System.out.println(text(row.findViewById(R.id.magnitude)) + " | "
                    + text(row.findViewById(R.id.location)) + " | "
                    + text(row.findViewById(R.id.date)) + " | "
                    + text(row.findViewById(R.id.information)));
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Serves a CSV file from the feed replacement on a free loopback port, as quake.url. */
    static class Feed extends ExternalResource {
        private final File csv;
        private HttpServer server;

        Feed(File csv) {
            this.csv = csv;
        }

        @Override
        protected void before() throws IOException {
            server = QuakeFeedServer.start(csv, 0);
            System.setProperty("quake.url", url(QuakeFeedServer.PATH));
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        @Override
        protected void after() {
            server.stop(0);
        }
    }

    static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /**
     * Starts EarthquakeActivity in Android's order: created, started and resumed, paused while
     * the splash screen runs until it finishes, given the splash result, resumed; then waits for
     * the refresh to end. A non-null fix is the device's last known GPS location.
     */
    static ActivityController<EarthquakeActivity> start(Location fix) {
        ActivityController<EarthquakeActivity> controller =
                Robolectric.buildActivity(EarthquakeActivity.class).create().start().resume();
        ShadowActivity.IntentForResult splashRequest =
                shadowOf(controller.get()).getNextStartedActivityForResult();
        controller.pause();
        ActivityController<SplashScreenActivity> splash =
                Robolectric.buildActivity(SplashScreenActivity.class, splashRequest.intent).setup();
        for (int i = 0; i < 100 && !splash.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!splash.get().isFinishing()) {
            throw new IllegalStateException("the splash screen did not finish");
        }
        splash.pause();
        if (fix != null) {
            LocationManager manager = (LocationManager) controller.get()
                    .getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).simulateLocation(fix);
        }
        shadowOf(controller.get()).receiveResult(splashRequest.intent,
                shadowOf(splash.get()).getResultCode(), shadowOf(splash.get()).getResultIntent());
        controller.resume();
        splash.stop().destroy();
        awaitRefresh();
        return controller;
    }

    /** Runs the main looper until the refresh's progress dialog is dismissed. */
    static void awaitRefresh() {
        Dialog progress = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 20000;
        while (progress.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (progress.isShowing()) {
            throw new IllegalStateException("the refresh did not end");
        }
    }

    static int rowCount(Activity activity) {
        return ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount();
    }

    /** The row view that the list's adapter builds for a position. */
    static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
