package com.lorvedex.android.earthquake.services;

import com.lorvedex.android.earthquakelite.Earthquake;
import com.lorvedex.android.earthquakelite.EarthquakeActivity;
import com.lorvedex.android.earthquakelite.R;

import java.util.Comparator;

public class EarthQuakeComparator {

	/**
	 * Starts descending so the largest value sorts first; a negative factor flips the natural
	 * compareTo order.
	 */
	private boolean orderDescending = true;
	private int resColumn = R.id.magnitude_header;
	
	public static final String TAG = "EarthquakeComparator";
	
	public EarthQuakeComparator(boolean order, int column){
		
		orderDescending = order;
		resColumn = column;
		
	}

	
	public void setOrder(boolean order) {
		orderDescending = order;
	}
	
	/** Orders earthquakes by the column selected through resColumn
	 * (magnitude, distance from the current location or date).
	 * Unknown columns fall back to ordering by magnitude. */
	public Comparator<Earthquake> comparator = new Comparator<Earthquake>() {
		public int compare(Earthquake object1, Earthquake object2) {
			// The column is read on every comparison, so changing resColumn or orderDescending
			// during a sort gives an inconsistent order.
			switch (resColumn) {
			case R.id.magnitude_header:
				return (orderDescending ? -1 : 1)
						* object1.getMagnitude().compareTo(object2.getMagnitude());
			case R.id.location_header:
				// Without a location fix every distance is unknown, so the order is kept.
				if (EarthquakeActivity.EarthquakeHolder.currentLocation == null)
					return 0;
				Float obj1Dist = EarthquakeActivity.EarthquakeHolder.currentLocation.distanceTo(object1.getCoordinate());
				Float obj2Dist = EarthquakeActivity.EarthquakeHolder.currentLocation.distanceTo(object2.getCoordinate());
				return (orderDescending ? -1 : 1)
				* obj1Dist.compareTo(obj2Dist);		
			// A quake whose date failed to parse holds a null date and sorts as the oldest.
			case R.id.date_header:	
				if (object1.getDate() == null || object2.getDate() == null)
					return (orderDescending ? -1 : 1)
					* ((object1.getDate() == null ? 0 : 1) - (object2.getDate() == null ? 0 : 1));
				return (orderDescending ? -1 : 1)
				* object1.getDate().compareTo(object2.getDate());
			default:
				return (orderDescending ? -1 : 1)
						* object1.getMagnitude().compareTo(object2.getMagnitude());
			}
		};		
	};
	
}
