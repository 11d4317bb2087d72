/*
 * Shows one earthquake on a satellite map and fills in text views with its magnitude, date, time,
 * distance from the user, coordinates and depth. onCreate reads the quake from
 * EarthquakeActivity.EarthquakeHolder, which must already hold it. It then centres the map on the
 * quake with a marker and calls populateMapDetails to write the text. The options menu opens the
 * quake's USGS page in a web view, opens the about screen, shares a link by a send intent, or
 * closes the activity.
 */
package com.lorvedex.android.earthquakelite;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class MapDetailActivity extends Activity {

	/**
	 * Log tag used when the magnitude text cannot be parsed.
	 */
	public static final String TAG = "MapDetailActivity";
	/**
	 * Request codes that tell apart the two activities started for a result from the menu.
	 */
	private static final int USGS_REQUEST_CODE = 1600;
	private static final int ABOUT_REQUEST_CODE = 1800;
	private View zoomView;

	/**
	 * Set in onCreate before populateMapDetails or any menu action reads it, so those methods
	 * depend on onCreate having run first.
	 */
	Earthquake quake;
	
	private void populateMapDetails() {
		TextView magnitude = (TextView) findViewById(R.id.MapMagnitude);
		// This plain text is replaced below by a spannable copy of the same value, so the colour
		// and bold spans can be attached.
		magnitude.setText(this.quake.getMagnitude().toString());
		
		// These placeholder texts are replaced further down. They only give each view a starting
		// value before the formatted text is set; the date views stay blank when the quake's date
		// failed to parse.
		TextView mapDateUpper = (TextView) findViewById(R.id.MapDateUpper);
		mapDateUpper.setText("");
		TextView mapDateLower = (TextView) findViewById(R.id.MapDateLower);
		mapDateLower.setText("");
		TextView mapLocationUpper = (TextView) findViewById(R.id.MapLocationUpper);
		mapLocationUpper.setText(quake.getDepth().toString());
		TextView mapLocationLower = (TextView) findViewById(R.id.MapLocationLower);
		mapLocationLower.setText(Double.toString(quake.getCoordinate().getLongitude()));
		TextView mapLocationLowest = (TextView) findViewById(R.id.MapLocationLowest);
		mapLocationLowest.setText(Double.toString(quake.getCoordinate().getLatitude()));
		
		//Set magnitude text color and style
		magnitude.setText(String.valueOf(quake.getMagnitude()),
				TextView.BufferType.SPANNABLE);
		// The cast works only because the text was set with BufferType.SPANNABLE just above.
		Spannable sb = (Spannable) magnitude.getText();
		int magnitudeColor = android.graphics.Color.GREEN;
		try {
			// Thresholds pick the colour: below 2.5 is green, below 5 is yellow, and 5 or more is
			// red. For example, 4.2 is shown in yellow. If parsing throws, the exception is logged
			// and the colour stays at its green default.
			if (Double.parseDouble(magnitude.getText().toString()) < 2.5)
				magnitudeColor = android.graphics.Color.GREEN;
			else if (Double.parseDouble(magnitude.getText().toString()) < 5)
				magnitudeColor = android.graphics.Color.YELLOW;
			else if (Double.parseDouble(magnitude.getText().toString()) >= 5)
				magnitudeColor = android.graphics.Color.RED;
		} catch (Exception ex) {
			Log.v(TAG, "Error while parsing magnitude: " + ex.getMessage());
		}
		// Both spans cover the whole magnitude string, from 0 to its length.
		sb.setSpan(new ForegroundColorSpan(magnitudeColor), 0, sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if (quake.getDate() != null) {
			//Set date text
			SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd, yyyy");
			// Both formats use the device's default time zone. The "zzz" pattern in the second
			// format adds that zone's short name after the time.
			sdf.setTimeZone(TimeZone.getDefault());
			String date = sdf.format(quake.getDate());
			mapDateUpper.setText(date);

			//Set time text
			SimpleDateFormat std = new SimpleDateFormat("hh:mm:ss a zzz");
			std.setTimeZone(TimeZone.getDefault());
			date = std.format(quake.getDate());
			mapDateLower.setText(date);
		}
		
		//Set location at top, with a bold white title
		String loc1name = "Location: ";
		// distanceTo returns meters, so the value is divided by 1000 for km and by 1609.344 for
		// miles, then truncated. For example, 5000 m shows as "5km (3mi)". Without a location fix
		// no distance is shown.
		String loc1data = EarthquakeActivity.EarthquakeHolder.currentLocation == null ? "" : String.format( "%dkm (%dmi) from current location.",
								(int) (EarthquakeActivity.EarthquakeHolder.currentLocation.distanceTo(quake.getCoordinate())/1000),
								(int) (EarthquakeActivity.EarthquakeHolder.currentLocation.distanceTo(quake.getCoordinate())/1609.344));
		
		// The white bold span covers only the "Location: " title. When there is no current
		// location, the title is the whole text.
		mapLocationUpper.setText(loc1name + loc1data, TextView.BufferType.SPANNABLE);
		sb = (Spannable) mapLocationUpper.getText();
		sb.setSpan(new ForegroundColorSpan(android.graphics.Color.WHITE), 0, loc1name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(	
				new StyleSpan(android.graphics.Typeface.BOLD), 0, loc1name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);

		//Set location in middle as degrees, minutes and seconds, with bold white titles
		String loc2name;
		String loc2data;
		String loc2lat;
		String loc2lng;
		
		// Converts decimal degrees to degrees, minutes and seconds. The fractional part is
		// multiplied by 60 at each step. For example, 34.5 gives 34 degrees, minutes 30.0 and
		// seconds 0.0, shown as 34° 30' 0''. intValue truncates toward zero, so for negative
		// coordinates the minutes and seconds are negative as well.
		Double latDegrees = quake.getCoordinate().getLatitude();
		Double latMinutes = 60.0 * (latDegrees - latDegrees.intValue());
		Double latSeconds = 60.0 * (latMinutes - latMinutes.intValue());
		
		Double lngDegrees = quake.getCoordinate().getLongitude();
		Double lngMinutes = 60.0 * (lngDegrees - lngDegrees.intValue());
		Double lngSeconds = 60.0 * (lngMinutes - lngMinutes.intValue());
		
		loc2name = "Latitude: ";
		// DecimalFormat "#.##" keeps at most two decimals of the seconds and drops trailing zeros.
		loc2lat = latDegrees.intValue() + "\u00B0 " + latMinutes.intValue() + "' " + new DecimalFormat("#.##").format(latSeconds) + "''";
		loc2lng = "Longitude: ";
		loc2data = lngDegrees.intValue() + "\u00B0 " + lngMinutes.intValue() + "' " + new DecimalFormat("#.##").format(lngSeconds) + "''";
		
		// Latitude and longitude share one view, joined by a single space, so the span offsets
		// below are worked out from the lengths of these parts.
		mapLocationLower.setText(loc2name + loc2lat + " " + loc2lng + loc2data, TextView.BufferType.SPANNABLE);
		sb = (Spannable) mapLocationLower.getText();
		sb.setSpan(new ForegroundColorSpan(android.graphics.Color.WHITE), 0, loc2name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(	
				new StyleSpan(android.graphics.Typeface.BOLD), 0, loc2name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);
		
		// The second title span starts after the first title and the latitude text, found by
		// adding their lengths.
		sb.setSpan(new ForegroundColorSpan(android.graphics.Color.WHITE), loc2name.length()+loc2lat.length(), loc2name.length()+ loc2lat.length() + loc2lng.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(	
				new StyleSpan(android.graphics.Typeface.BOLD), loc2name.length()+loc2lat.length(), loc2name.length()+ loc2lat.length() + loc2lng.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);
		
		//Set depth at bottom, with a bold white title
		String loc3name = "Depth: ";
		// Depth is shown truncated, and its float value is divided by 1.609 for the second figure.
		// For example, a depth of 10 gives "10km (6mi)".
		String loc3data = String.format("%dkm (%dmi)",
										quake.getDepth().intValue(),
										(int) (quake.getDepth().floatValue() / 1.609));
		
		mapLocationLowest.setText(loc3name + loc3data, TextView.BufferType.SPANNABLE);
		sb = (Spannable) mapLocationLowest.getText();
		sb.setSpan(new ForegroundColorSpan(android.graphics.Color.WHITE), 0, loc3name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(	
				new StyleSpan(android.graphics.Typeface.BOLD), 0, loc3name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_detail);
		
		// Satellite tiles are used for the map view.
		GoogleMap map = ((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();
		map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

		LinearLayout zoomLayout = (LinearLayout) findViewById(R.id.zoom);
		
    	// The quake is read from a static holder, not from the intent, so the caller must set
    	// EarthquakeHolder.earthquake before starting this activity.
    	quake = EarthquakeActivity.EarthquakeHolder.earthquake;
    	Location location = quake.getCoordinate();
    	double latitude = location.getLatitude();
    	double longitude = location.getLongitude();
    	Log.v("Long: ", longitude + "");
    	Log.v("Lat: ", latitude + "");
    	LatLng quakePos = new LatLng(latitude, longitude);
    	// Zoom level 8 centres the camera on the quake. The marker's title is the quake's location
    	// string.
    	map.moveCamera(CameraUpdateFactory.newLatLngZoom(quakePos, 8));
    	map.addMarker(new MarkerOptions()
    		.title(quake.getLocation())
    		.position(quakePos));
    	
    	// Runs last, after quake is assigned, because populateMapDetails reads the field.
    	populateMapDetails();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the USGS and about screens are only passed on to the superclass; nothing
		// here acts on them.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = new MenuInflater(this);
	    // The menu resource is inflated from R.layout.map_menu. Returning true makes the menu
	    // show.
	    inflater.inflate(R.layout.map_menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch, and any unmatched id, ends by returning true, so the selection always
		// counts as handled here.
		switch (item.getItemId()) {
		case R.id.usgs:
	    	Intent mapIntent = new Intent(this, EarthquakeWebView.class);
	    	// The page address is built by joining the quake's source and id and adding ".php".
	    	// The web view reads it from the "url" extra.
	    	String url = "http://earthquake.usgs.gov/earthquakes/recenteqsww/Quakes/" + quake.getSource() + quake.getId() + ".php";
	    	Bundle myBundle = new Bundle();
	    	myBundle.putString("url",url);
	    	mapIntent.putExtras(myBundle);
	    	startActivityForResult(mapIntent, USGS_REQUEST_CODE);
	    	break;
		case R.id.about:
	    	Intent aboutIntent = new Intent(this, AboutActivity.class);
	    	startActivityForResult(aboutIntent, ABOUT_REQUEST_CODE);
	    	break;
		case R.id.email_share:
	        // Sends the same page address as in the usgs case, inside a fixed message. The subject
	        // includes the magnitude. The chooser lets the user pick the sending app.
	        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
	        sendIntent.setType("text/html");
	        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Earthquake Alert - Magnitude "+ quake.getMagnitude());
	        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "You are being notified of an earthquake by the Earthquake Lite Android application. " +
	        															"For more information regarding this earthquake, click on the following link to access the USGS official website.\n\n" +
	        															"USGS Website:\n" +
	        															"http://earthquake.usgs.gov/earthquakes/recenteqsww/Quakes/" + quake.getSource() + quake.getId() + ".php");
	        startActivity(Intent.createChooser(sendIntent, "Send mail..."));
	        break;
		// Closes this screen and returns to the previous activity on the back stack.
		case R.id.map_back:
			finish();
	        break;
		}
		return true;
	}
}
