/*
 * Drives the about screen under Robolectric: each link is clicked and the intent it started is
 * read from the activity's shadow. click first checks the link's white background and black text.
 * mail unwraps a chooser to its inner ACTION_SEND intent of type text/html, and
 * MapDetailActivityTest reuses it for the share item.
 */
package com.lorvedex.android.earthquakelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void linksOpenTheInstructionsMailsAndOtherApps() throws IOException {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);

        Intent instructions = click(activity, R.id.instructions);
        assertEquals(EarthquakeWebView.class.getName(), instructions.getComponent().getClassName());
        // Instructions open a bundled asset page in the app's web screen, passed as the url extra.
        assertEquals("file:///android_asset/about.html", instructions.getStringExtra("url"));
        // Opening the asset proves the page is packaged; try-with-resources closes the stream even
        // when the assertion fails.
        try (InputStream page = activity.getAssets().open("about.html")) {
            assertTrue(new String(page.readAllBytes()).contains("Instructions"));
        }

        Intent support = mail(click(activity, R.id.email_support));
        assertEquals("support@seismoapp.example", support.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Request for Earthquake(Version 1)", support.getStringExtra(Intent.EXTRA_SUBJECT));
        // The support body must end with the device model, OS release and SDK read from Build, so
        // it matches whatever device Robolectric reports.
        assertTrue(support.getStringExtra(Intent.EXTRA_TEXT).endsWith("Send from my " + Build.MODEL
                + "\nOS: " + Build.VERSION.RELEASE + "\nSDK: " + Build.VERSION.SDK));

        Intent friend = mail(click(activity, R.id.email_friend));
        // The friend mail carries no EXTRA_EMAIL at all, only a subject and a text holding the
        // apps link.
        assertNull(friend.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Check out this new iPhone app!", friend.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(friend.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.seismoapp.example/apps"));

        Intent otherApps = click(activity, R.id.other_apps);
        assertEquals(EarthquakeWebView.class.getName(), otherApps.getComponent().getClassName());
        assertEquals("http://seismoapp.example/apps", otherApps.getStringExtra("url"));
    }

    /** Clicks a link, checks it shows black on white, and returns the intent it started. */
    private static Intent click(AboutActivity activity, int id) {
        TextView link = (TextView) activity.findViewById(id);
        // The cast assumes the background is a plain ColorDrawable; any other drawable throws
        // ClassCastException here.
        assertEquals(Color.WHITE, ((ColorDrawable) link.getBackground()).getColor());
        assertEquals(Color.BLACK, link.getCurrentTextColor());
        link.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each click reads only
        // what it started; null means nothing started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The ACTION_SEND intent inside a chooser; the detail screen's share uses it too. */
    static Intent mail(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        return send;
    }
}
