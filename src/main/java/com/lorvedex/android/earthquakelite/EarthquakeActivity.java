/*
 * Shows a list of recent earthquakes with magnitude, place, local time and distance from the
 * device, and rotates a banner ad. onCreate only opens the splash screen. When it returns,
 * onActivityResult builds the layout, headers, adapter and GPS request, then starts RefreshTask,
 * which downloads the list off the main thread and fills the adapter. Tapping a column header
 * sorts the rows using one order flag shared by all three columns. Tapping a row stores that quake
 * in the static EarthquakeHolder and opens the map detail screen. The same holder carries the
 * current GPS fix, which locationInit and MyLocationListener write and the row views read to
 * compute distances.
 */
package com.lorvedex.android.earthquakelite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.lorvedex.android.earthquake.services.EarthQuakeComparator;
import com.lorvedex.android.earthquake.services.QuakeLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Implements AdListener so the banner's expand and collapse callbacks can pause and restart the ad
 * reload cycle.
 */
public class EarthquakeActivity extends Activity implements AdListener {

    public static final String TAG = "EarthquakeActivity";
    public static final int MAPDETAIL_REQUEST_CODE = 1000;
    public static final int SPLASHSCREEN_REQUEST_CODE = 1100;
    private static final int ABOUT_REQUEST_CODE = 1600;
    private ArrayList<Earthquake> earthquakes;
    private EarthquakeAdapter adapter;
    private LocationManager manager;
    private TextView magHeader;
    private TextView locHeader;
    private TextView dateHeader;
    /**
     * Order passed to the next sort, flipped after every sort; because all three columns share it,
     * clicking a different column continues the alternation instead of starting again from
     * descending.
     */
    private boolean descendingOrder = true;
    Context activity = this;
    private LocationListener mlocListener;
    /**
     * Spinner shown while RefreshTask runs; onPostExecute and onDestroy dismiss it.
     */
    private ProgressDialog progress = null;
    private static final String APP_KEY = "YOUR_AMAZON_APP_KEY";
    private AdLayout adView;
    /**
     * Created on the main thread, so adRunnable and each ad reload run there.
     */
    private Handler adHandler = new Handler();
    static final Boolean TEST_ENABLED = false;
    // Reloads the banner ad every 30 seconds while scheduled.
    private Runnable adRunnable = new Runnable() {
        public void run() {
            refreshAd();
            // The runnable reposts itself, so the cycle continues until a callback removes
            // adRunnable from adHandler.
            adHandler.postDelayed(this, 30000);    }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ad reload cycle while the screen is not in the foreground; onResume restarts
        // it.
        adHandler.removeCallbacks(adRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first run comes after 100 ms, loads an ad at once and only then schedules the
        // 30-second repeats.
        adHandler.postDelayed(adRunnable, 100);
    }

    public void onStartFetchAd() {
    }

    public void onFinishFetchAd() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = new MenuInflater(this);
        // Menu items come from R.layout.menu; returning true lets the menu be shown.
        inflater.inflate(R.layout.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Rebuilds everything: a new empty list and adapter, a new GPS request and a fresh
            // download. Headers are reset to plain captions, with the date column marked ▼.
            case R.id.refresh:
                internalInit();
                locationInit();
                executeRefresh();
                populateListHeaders();
                this.dateHeader.setText(getString(R.string.date_header) + "▼");
                break;

            case R.id.about:
                Intent i = new Intent(this, AboutActivity.class);
                startActivityForResult(i, ABOUT_REQUEST_CODE);
                break;

            case R.id.exit:
                this.finish();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Resets all three headers first, so only the column just sorted carries an arrow.
     * sortViewList has already flipped the flag, so a sort done with descending true shows ▼ and
     * one done with false shows ▲.
     */
    private void updateHeaderArrow(int headerId, String header) {
        populateListHeaders();

        TextView header_textView = (TextView) findViewById(headerId);

        String upArrow = "▲";
        String downArrow = "▼";

       if (descendingOrder) {
           header_textView.setText(header + upArrow);
       } else {
           header_textView.setText(header + downArrow);
       }
    }

    private void setColumnOnClickListeners() {

        magHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Sorting must come before updateHeaderArrow, since the arrow is picked from the
                // flag value that sortViewList leaves behind.
                sortViewList(R.id.magnitude_header);

                updateHeaderArrow(R.id.magnitude_header, getString(R.string.mag_header));
            }
        });

        locHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                sortViewList(R.id.location_header);

                updateHeaderArrow(R.id.location_header, getString(R.string.loc_header));
            }
        });

        dateHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                sortViewList(R.id.date_header);

                updateHeaderArrow(R.id.date_header, getString(R.string.date_header));
            }
        });
    }

    /**
     * Looks the header views up again and restores their gray background and arrow-free captions.
     * It also assigns the fields that setColumnOnClickListeners uses, so it must run first after
     * setContentView.
     */
    private void populateListHeaders(){
        magHeader = (TextView) findViewById(R.id.magnitude_header);
        magHeader.setBackgroundColor(Color.GRAY);
        magHeader.setText(getString(R.string.mag_header));
        locHeader = (TextView) findViewById(R.id.location_header);
        locHeader.setBackgroundColor(Color.GRAY);
        locHeader.setText(getString(R.string.loc_header));
        dateHeader = (TextView) findViewById(R.id.date_header);
        dateHeader.setBackgroundColor(Color.GRAY);
        dateHeader.setText(getString(R.string.date_header));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the location listener, the pending ad reload, the ad view and the progress
        // dialog together. The listener and the ad view exist only once the splash screen has
        // returned.
        if (manager != null)
            manager.removeUpdates(mlocListener);
        adHandler.removeCallbacks(adRunnable);
        if (adView != null)
            adView.destroy();
        if (progress != null)
            progress.dismiss();
    }

    /**
     * Sorts the adapter's rows in place with the comparator for the clicked column and the current
     * order flag, scrolls back to the first row, then flips the flag for the next click.
     */
    private void sortViewList(int resourceView) {
        adapter.sort(new EarthQuakeComparator(descendingOrder, resourceView).comparator);
        ListView lv = (ListView)findViewById(R.id.list);
        lv.setSelection(0);
        if (descendingOrder)
            descendingOrder = false;
        else
            descendingOrder = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main layout is not set here; onActivityResult sets it once the splash screen
        // returns.
        showSplashScreen();
    }

    /**
     * Looks up the banner view and registers this activity as its listener; a failure to set the
     * app key is only logged.
     */
    private void setupAdvertising() {
        AdRegistration.enableLogging(false);
        AdRegistration.enableTesting(false);

        adView = (AdLayout) findViewById(R.id.ad_view);
        adView.setListener(this);
        try {
            AdRegistration.setAppKey(APP_KEY);
        } catch (Exception e) {
            Log.e("Ads", "Exception thrown: " + e.toString());
        }
    }

    /**
     * Loads a new ad with default targeting; adView must already have been assigned by
     * setupAdvertising.
     */
    private void refreshAd(){
        AdTargetingOptions adOptions = new AdTargetingOptions();
        adView.loadAd(adOptions);
    }

    @Override
    public void onAdLoaded(AdLayout adLayout, AdProperties adProperties) {
    }

    /**
     * An expanded ad is not reloaded until onAdCollapsed restarts the cycle.
     */
    @Override
    public void onAdExpanded(AdLayout adLayout) {
        // Remove previous refresh request from queue.
        adHandler.removeCallbacks(adRunnable);
    }

    @Override
    public void onAdCollapsed(AdLayout adLayout) { // Restart refresh cycle
        adHandler.postDelayed(adRunnable, 100);
    }

    @Override
    public void onAdFailedToLoad(AdLayout adLayout, AdError adError) {
    }

    private void locationInit() {

        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); // call location service

        // Requests GPS updates with a 1000 ms minimum interval and a 100 m minimum distance, in
        // place of the previous request, and reads the last known GPS fix. The shared location
        // stays null if no fix is cached, until the listener receives a fresh one.
        if (mlocListener != null)
            manager.removeUpdates(mlocListener);
        // The listener receives the shared location as it was before this call; the shared value
        // is replaced a few lines below.
        mlocListener = new MyLocationListener(this, EarthquakeHolder.currentLocation);

        manager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 1000, 100, mlocListener);

        EarthquakeHolder.currentLocation = manager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (EarthquakeHolder.currentLocation == null) {
            Toast.makeText(
                    getApplicationContext(),
                    "Current location is unavailable\nCheck Location & Security settings",
                    Toast.LENGTH_SHORT).show();
        } else {

            // Converts decimal degrees to degrees, minutes and seconds by multiplying the
            // fractional part by 60 twice. For example, 37.7749 gives 37°, then 60 × 0.7749 =
            // 46.494 gives 46', then 60 × 0.494 = 29.64''. Because intValue truncates toward zero,
            // a negative value keeps its minus sign in every part.
            Double lat_decimal = EarthquakeHolder.currentLocation.getLatitude();
            Double lat_minutes = 60 * (lat_decimal - lat_decimal.intValue());
            Double lat_seconds = 60 * (lat_minutes - lat_minutes.intValue());

            Double lon_decimal = EarthquakeHolder.currentLocation.getLongitude();
            Double lon_minutes = 60 * (lon_decimal - lon_decimal.intValue());
            Double lon_seconds = 60 * (lon_minutes - lon_minutes.intValue());

            // Seconds are shown with at most two decimals, such as 29.64.
            DecimalFormat df = new DecimalFormat("#.##");
            String lat = lat_decimal.intValue() + Character.toString((char) 0x00B0) + " "
                    + lat_minutes.intValue() + "' " + df.format(lat_seconds) + "''";
            String lon = lon_decimal.intValue() + Character.toString((char) 0x00B0) + " "
                    + lon_minutes.intValue() + "' " + df.format(lon_seconds) + "''";


            Toast.makeText(
                getApplicationContext(),"Current location:\n Latitude: " + lat + "\n Longitude: " + lon,
                        Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the spinner first; RefreshTask.onPostExecute dismisses it once the results, possibly
     * none, are in the adapter.
     */
    private void executeRefresh()
    {
        progress = ProgressDialog.show(this, "Refreshing", "Please wait...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        RefreshTask rt = new RefreshTask();
        rt.execute();
    }

    /**
     * Attaches a fresh empty list and adapter to the ListView, dropping any earlier rows. It must
     * run before locationInit and executeRefresh, since the location listener and RefreshTask both
     * call the adapter.
     */
    private void internalInit() {
        earthquakes = new ArrayList<Earthquake>();
        adapter = new EarthquakeAdapter(this, R.layout.row, this.earthquakes);

        final ListView lv = (ListView)findViewById(R.id.list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                Log.v(TAG, "Clicked on " + position);
                //launch the details activity
                Intent i = new Intent(EarthquakeActivity.this, MapDetailActivity.class);
                // The tapped quake is read from the current adapter and passed through the static
                // EarthquakeHolder rather than through intent extras.
                ListView lv = (ListView) findViewById(R.id.list);
                EarthquakeAdapter ea = (EarthquakeAdapter) lv.getAdapter();
                Earthquake eq = ea.getItem(position);
                EarthquakeHolder.earthquake = eq;
                startActivityForResult(i, MAPDETAIL_REQUEST_CODE);
            }
        });

    }


    private void showSplashScreen() {
        Intent i = new Intent(this, SplashScreenActivity.class);
        startActivityForResult(i, SPLASHSCREEN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the splash screen's result triggers setup, whatever its result code; results from
        // the map detail and about screens are ignored here.
        if(requestCode == SPLASHSCREEN_REQUEST_CODE)
        {
            // Order matters: the layout comes before any view lookup, the headers before their
            // click listeners, and the adapter before the location listener and refresh that call
            // it.
            setContentView(R.layout.main);
            populateListHeaders();
            this.dateHeader.setText(getString(R.string.date_header) + "▼");
            setColumnOnClickListeners();
            internalInit();
            locationInit();
            executeRefresh();

            //Banner Ads
            setupAdvertising();
        }
    }


    /**
     * Caches a row's four text views in the row's tag, so getView can refill a recycled row
     * without looking its views up again.
     */
    static class ViewHolder {
        TextView magnitude;
        TextView location;
        TextView date;
        TextView description;
    }

    /**
     * Static state shared across screens: the current GPS fix, read by rows for distances, and the
     * last tapped quake, set before MapDetailActivity starts.
     */
    public static class EarthquakeHolder {
        public static Location currentLocation;
        public static Earthquake earthquake;
    }


    /**
     * Runs QuakeLoader.refresh on a background thread and hands the result to the adapter on the
     * main thread.
     */
    private class RefreshTask extends AsyncTask<Void, Void, ArrayList<Earthquake>> {

        @Override
        protected ArrayList<Earthquake> doInBackground(Void... voids) {
            ArrayList<Earthquake> localEarthquakes = null;

            //declare the list that will be returned
            //then retrieve the earthquake list

            try {
                // A load failure is logged and replaced by an empty list, so onPostExecute still
                // runs and dismisses the spinner with no rows added.
                localEarthquakes = QuakeLoader.refresh();
            } catch (QuakeLoader.ApiException e) {
                Log.e(TAG, "Refresh failed", e);
                System.out.println("Refresh Failed: " + e.getMessage());
                localEarthquakes = new ArrayList<Earthquake>();
            }
            return localEarthquakes;
        }

        @Override
        protected void onPostExecute(ArrayList<Earthquake> qearthquakes) {
            // The field now points to the downloaded list while the adapter keeps its own list
            // from internalInit; rows appear because each quake is added to the adapter.
            earthquakes = qearthquakes;

            for (Earthquake q : earthquakes) {
                adapter.add(q);
            }

            adapter.notifyDataSetChanged();
            EarthquakeActivity.this.progress.dismiss();
        }
    }//END: RefreshTask(AsyncTask)

    /**
     * Renders one row per quake: a coloured bold magnitude, a bold location, the local date and
     * time, and the distance from the current fix.
     */
    private class EarthquakeAdapter extends ArrayAdapter<Earthquake> {

        private ArrayList<Earthquake> earthquakes;

        public EarthquakeAdapter(Context context, int textViewResourceId, ArrayList<Earthquake> earthquakes) {
            super(context, textViewResourceId, earthquakes);
            this.earthquakes = earthquakes;
        }//END: EarthquakeActivity::EarthquakeAdapter::EarthquakeAdapter()

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Colours are set only when a row is inflated; recycled rows keep them, and only the
            // text and spans are replaced below.
            if (convertView == null) {

                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.row, null);

                holder = new ViewHolder();

                holder.magnitude = (TextView) convertView.findViewById(R.id.magnitude);
                holder.magnitude.setTextColor(Color.GREEN);
                holder.location = (TextView) convertView.findViewById(R.id.location);
                holder.location.setTextColor(Color.WHITE);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.date.setTextColor(Color.WHITE);
                holder.description = (TextView) convertView.findViewById(R.id.information);
                holder.description.setTextColor(Color.WHITE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Earthquake earthquake = earthquakes.get(position);
            if (earthquake != null) {

                // Setting the text as SPANNABLE is what lets the next line cast it to Spannable
                // and add spans.
                holder.magnitude.setText(String.valueOf(earthquake.getMagnitude()), TextView.BufferType.SPANNABLE);
                Spannable sp = (Spannable) holder.magnitude.getText();
                int color = Color.GREEN;
                try {
                    // Colour bands: below 2.5 is green, 2.5 up to but not including 5 is yellow,
                    // and 5 or more is red, so 4.7 is yellow. Text that fails to parse stays
                    // green, and so does NaN, which fails every comparison.
                    if (Double.parseDouble(holder.magnitude.getText().toString()) < 2.5) {
                        color = Color.GREEN;
                    } else if (Double.parseDouble(holder.magnitude.getText().toString()) < 5) {
                        color = Color.YELLOW;
                    } else if (Double.parseDouble(holder.magnitude.getText().toString()) >= 5.0) {
                        color = Color.RED;
                    }
                } catch (Exception e) {
                    Log.v(TAG, "Error while parsing magnitude: " + e.getMessage());
                }

                sp.setSpan(new ForegroundColorSpan(color), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //Colour the number
                sp.setSpan(new StyleSpan(Typeface.BOLD), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //Bold the number

                holder.location.setText(earthquake.getLocation(), TextView.BufferType.SPANNABLE);
                Spannable strLocation = (Spannable) holder.location.getText();
                strLocation.setSpan(new StyleSpan(Typeface.BOLD), 0, strLocation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //Bold the location
                if (earthquake.getDate() != null) {
                    // Uses the pattern MM/dd/yy h:mm a in the device's default time zone.
                    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy h:mm a");
                    TimeZone tz = TimeZone.getDefault();
                    df.setTimeZone(tz);
                    String date = df.format(earthquake.getDate());
                        holder.date.setText(date);
                } else {
                    holder.date.setText("");
                }
                // Without a location fix no distance is shown.
                if (EarthquakeActivity.EarthquakeHolder.currentLocation == null) {
                    holder.description.setText("");
                } else {
                    // distanceTo gives metres; dividing by 1609.344 gives miles and by 1000 gives
                    // kilometres, each truncated by the int cast. For 12,345 m the row shows
                    // 7(12km) from current location.
                    String distance = String.format("%d(%dkm) from current location", (int) (EarthquakeHolder.currentLocation.distanceTo(earthquake.getCoordinate()) / (1000 * 1.609344)), (int) (EarthquakeHolder.currentLocation.distanceTo(earthquake.getCoordinate()) / (1000)));
                    holder.description.setText(distance);
                }
            }

            return convertView;
        }//END: EarthquakeActivity::EarthquakeAdapter::getView()
    }

    /**
     * Takes the first GPS fix after locationInit, stores it as the shared location, redraws the
     * rows and stops listening; a new fix is requested only by the next locationInit.
     */
    public class MyLocationListener implements LocationListener {

        private final Context activity;
        private Location location;

        public MyLocationListener(Context context, Location loc) {
            this.activity = context;
            this.location = loc;
        }

        @Override
        public void onLocationChanged(Location loc) {
            this.location = manager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // Because updates stop after one fix, later movement does not change the distances
            // shown.
            manager.removeUpdates(this);
            // The fresh fix becomes the shared location, and the rows show distances from it.
            EarthquakeHolder.currentLocation = loc;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Once GPS is turned off the request is dropped, and it is not renewed when GPS is
            // turned back on.
            manager.removeUpdates(this);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }
}
