package com.lorvedex.android.earthquake.services;

import android.location.Location;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.lorvedex.android.earthquakelite.Earthquake;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/** Quake Loader */
public class QuakeLoader {

	private static final int HTTP_STATUS_OK = 200;

	private static final String QUAKE_URL = "http://api.seismoapp.example/api/earthquake/data";
	
	/**
	 * Exception thrown when we cannot pull a correct list of earthquakes for
	 * some reason.
	 */
	public static class ApiException extends Exception {
		public ApiException(String r, Throwable t) {
			super(r, t);
		}

		public ApiException(String r) {
			super(r);
		}
	}

	/**
	 * Performs a synchronous call to fetch and parse the latest list of
	 * earthquakes. Should be done outside of the main thread.
	 * 
	 * @return - A list of earthquakes, in the order they appear in the response.
	 * @throws ApiException
	 *             on errors interacting with API.
	 */
	public static synchronized ArrayList<Earthquake> refresh() throws ApiException {
		/** The client used to interact with the web service. */
		HttpClient client = new DefaultHttpClient();

		/** Request for the earthquake data. */
		HttpGet get = new HttpGet(System.getProperty("quake.url", QUAKE_URL));
		try {
			// Perform the HTTP request.
			HttpResponse response = client.execute(get);

			StatusLine status = response.getStatusLine();
			// Any status but 200, redirects included, is an error; the body is never read.
			if (status.getStatusCode() != HTTP_STATUS_OK) {
				throw new ApiException("Invalid response from server");
			}
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			
			// No charset is given, so the body is decoded with the platform default.
			return parseResults(inputStreamReader);
		} catch (IOException e) {
			// Wraps network and stream failures so callers handle a single checked exception type.
			throw new ApiException("Problem communicating with server", e);
		} finally {
			// Closes the response stream and the connections of this call's client.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Parses the CSV response from QUAKE_URL. Lines with fewer than ten
	 * columns, or with a coordinate, magnitude or depth that is not a number,
	 * are skipped; on a read error the earthquakes parsed so far are returned.
	 */
	private static ArrayList<Earthquake> parseResults(InputStreamReader is) {
		CSVReader CSVFile = new CSVReader(is);
		ArrayList<Earthquake> neqList = new ArrayList<Earthquake>();
		String thisLine[];	
		try {
			/* Skip the header line. */
			CSVFile.readNext();
		/* Read till the end of the file. */
			while ((thisLine = CSVFile.readNext()) != null) {
				// Needs ten columns because index 9 is read; shorter rows are dropped without a
				// log entry.
				if (thisLine.length > 9) {
					Earthquake tmpQuake = new Earthquake();
					tmpQuake.setSource(thisLine[0]);
					tmpQuake.setId(thisLine[1]);
					try {
						// Built per row because SimpleDateFormat keeps mutable state; the zone is
						// fixed to UTC because the "UTC" suffix is stripped before parsing. The feed's day
						// and month names are English, whatever the device's language.
						SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy HH:mm:ss", Locale.US);
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						Date dt = sdf.parse(thisLine[3].replace("UTC", ""));
						tmpQuake.setDate(dt);
					} catch (ParseException e){
						Log.v("Date Parser: ", "Parse Exception: " + e.getMessage());
						// An unparseable date is kept as null rather than dropping the row.
						tmpQuake.setDate(null);
					}
					Location tmpLoc = new Location("USGS");
					try {
						tmpLoc.setLatitude(Double.valueOf(thisLine[4].trim()));
						tmpLoc.setLongitude(Double.valueOf(thisLine[5].trim()));
						tmpQuake.setCoordinate(tmpLoc);
						tmpQuake.setMagnitude(Float.valueOf(thisLine[6].trim()));
						tmpQuake.setDepth(Float.valueOf(thisLine[7].trim()));
					} catch (NumberFormatException e) {
						// A row with a non-numeric coordinate, magnitude or depth is skipped.
						continue;
					}
					try {
						// A blank or non-numeric NST becomes 0, so 0 also means unknown.
						tmpQuake.setNST(Integer.valueOf(thisLine[8].trim()));
					} catch (NumberFormatException e){
						Log.v("NST", "Number format exception:" + e.getMessage());
						tmpQuake.setNST(0);
					}
					tmpQuake.setLocation(thisLine[9]);
					neqList.add(tmpQuake);
				}
			}
		} catch (IOException e) {
			Log.e("CSVParser", "Unable to parse CSV file correctly", e);
		}
		return neqList;
	}
	
	
}
