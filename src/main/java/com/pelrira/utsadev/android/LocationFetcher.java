package com.pelrira.utsadev.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrira.utsadev.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LocationFetcher {

	public static final String TIMEOUT_OPTION_KEY = "timeout";
	public static final String ACCURACY_OPTION_KEY = "accuracy";

	private static final int MESSAGE_SUCCESS = 0;
	private static final int MESSAGE_TIMEOUT = 1;
	private static final int MESSAGE_DISABLED = 2;

	public static final long DEFAULT_TIMEOUT = 10000;
	public static final AccuracyType DEFAULT_ACCURACY = AccuracyType.MEDIUM;

	/**
	 * Minimum location update interval.
	 */
	private static final long LOCATION_UPDATE_INTERVAL_MIN = 500;

	/**
	 * Values to use when describing the desired location accuracy level.
	 * 
	 */
	public enum AccuracyType {
		/**
		 * High accuracy, i.e., 10 meter.
		 */
		HIGH(10),
		/**
		 * Medium accuracy, i.e., 1km.
		 * 
		 * <strong>This is the default.</strong>
		 */
		MEDIUM(1000),
		/**
		 * Low accuracy, i.e., 3km.
		 */
		LOW(3000);

		/**
		 * Threshold compared against Location.getAccuracy, which is also in meters.
		 */
		private final double meters;

		/**
		 * Creates a new value with the specified accuracy in meters.
		 * 
		 * @param meters
		 *            accuracy in meters.
		 */
		private AccuracyType(double meters) {
			this.meters = meters;
		}

		/**
		 * Gets the accuracy, in meters.
		 * 
		 * @return the accuracy, in meters.
		 */
		public double meters() {
			return this.meters;
		}
	}

	/**
	 * Values to describe the status condition of a location fetch attempt.
	 * 
	 */
	public enum LocationCompletedStatus {
		/**
		 * These strings are what gets posted. DISABLED is sent as "denied".
		 */
		SUCCESS("success"), DISABLED("denied"), TIMEOUT("timeout");

		private String value;

		LocationCompletedStatus(String val) {
			this.value = val;
		}

		public String getValue() {
			return this.value;
		}
	}

	private class LocationFetcherHelper implements LocationListener {

		private AccuracyType accuracy;

		/**
		 * Creates a new listener with the specified desired accuracy (in
		 * meters).
		 * 
		 * @param accuracy
		 *            desired accuracy, in meters.
		 */
		public LocationFetcherHelper(AccuracyType accuracy) {
			this.accuracy = accuracy;
		}

		/**
		 * {@inheritDoc}
		 */
		public void onLocationChanged(Location location) {
			Log.d(UwnNotifierApplication.LOG_TAG,
					"locationChanged: " + location);
			synchronized (this) {
				// A smaller getAccuracy value is a tighter radius, so this keeps the most precise
				// fix seen from either provider. A later fix of equal accuracy does not replace
				// it.
				if (LocationFetcher.this.bestLocation == null
						|| LocationFetcher.this.bestLocation.getAccuracy() > location
								.getAccuracy()) {
					LocationFetcher.this.bestLocation = location;
				}
			}

			// If we have gotten the desired accuracy, or better....
			if (LocationFetcher.this.bestLocation.getAccuracy() < this.accuracy
					.meters()) {
				// stop listening to location updates and report success
				// instead of waiting for the timeout.
				LocationFetcher.this.locationManager.removeUpdates(this);
				// The queued timeout is removed before success is sent, so the delegate is not
				// called twice for one fetch. The test is strictly less-than: with MEDIUM, a 1000
				// m fix keeps waiting and a 999 m fix succeeds.
				LocationFetcher.this.delegateHandler
						.removeMessages(MESSAGE_TIMEOUT);
				LocationFetcher.this.delegateHandler
						.sendEmptyMessage(MESSAGE_SUCCESS);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void onProviderDisabled(String provider) {
		}

		/**
		 * {@inheritDoc}
		 */
		public void onProviderEnabled(String provider) {
		}

		/**
		 * {@inheritDoc}
		 */
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	private Context context;
	private LocationListener helper;
	private LocationManager locationManager;
	/**
	 * Every outcome of a fetch passes through this handler, which first stops the listeners and
	 * dismisses the dialog and then gives the delegate exactly one list. The no-argument Handler
	 * runs messages on the thread whose Looper was current when this fetcher was built.
	 */
	private Handler delegateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<NameValuePair> lastLocation;
			stopLocation();
			progressDialog.dismiss();
			switch (msg.what) {
			case MESSAGE_TIMEOUT:
				// On timeout the best fix so far is still reported, with status timeout. If no fix
				// arrived, only the status is sent.
				if (bestLocation != null) {
					lastLocation = convertLocationValues(
							LocationCompletedStatus.TIMEOUT, bestLocation);
					delegate.fetchLocationCompleted(lastLocation);
				} else {
					lastLocation = convertLocationValues(
							LocationCompletedStatus.TIMEOUT, null);
					delegate.fetchLocationCompleted(lastLocation);
				}
				break;
			case MESSAGE_SUCCESS:
				// SUCCESS is only sent after onLocationChanged has stored a fix, so bestLocation
				// is non-null here.
				lastLocation = convertLocationValues(
						LocationCompletedStatus.SUCCESS, bestLocation);
				delegate.fetchLocationCompleted(lastLocation);
				break;
			case MESSAGE_DISABLED:
				lastLocation = convertLocationValues(
						LocationCompletedStatus.DISABLED, null);
				delegate.fetchLocationCompleted(lastLocation);
				break;
			default:
				throw new IllegalArgumentException("Invalid message value: "
						+ Integer.toString(msg.what));
			}
		};
	};
	private Location bestLocation;
	private LocationFetcherDelegate delegate;
	private ProgressDialog progressDialog;

	/**
	 * The constructor.
	 * 
	 * @param context
	 *            the calling context.
	 * @param delegate
	 *            the caller who wants to be called back with the location data
	 *            when that is finished.
	 */
	public LocationFetcher(Context context, LocationFetcherDelegate delegate) {
		this.context = context;
		this.delegate = delegate;
		this.locationManager = (LocationManager) (this.context
				.getSystemService(Context.LOCATION_SERVICE));
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage(context.getResources().getString(
				R.string.fetching_location_message));
		// Not cancelable, so the dialog stays up until the handler dismisses it.
		this.progressDialog.setCancelable(false);
		this.progressDialog.setIndeterminate(true);
	}

	/**
	 * Starts an attempt to fetch location from both the network and
	 * location provider.
	 * 
	 * @param accuracy the desired accuracy of the location data.
	 * @param timeout the maximum amount of time to spend trying to fetch the
	 * location data, in milliseconds.
	 */
	public void fetchLocation(AccuracyType accuracy, long timeout) {
		// Stopping first drops any earlier listener and queued timeout, so a previous fetch cannot
		// report into this one.
		this.stopLocation();
		this.helper = new LocationFetcherHelper(accuracy);
		this.bestLocation = null;

		// Show the progress dialog while try to fetch location data.
		this.progressDialog.show();

		boolean gpsEnabled = this.locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = this.locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled) {
			// DISABLED also goes through the handler, so the delegate is called after
			// fetchLocation returns. No timeout is queued in this case.
			this.delegateHandler
					.sendMessage(this.delegateHandler
							.obtainMessage(MESSAGE_DISABLED));
		} else {
			if (networkEnabled) {
				Log.d(UwnNotifierApplication.LOG_TAG,
						"network location provider enabled");
				// Register the listener with the Location Manager to receive
				// location updates
				this.locationManager
						.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								LOCATION_UPDATE_INTERVAL_MIN, 0,
								this.helper);
			}
			// The same helper is registered with both providers, so one removeUpdates call stops
			// both. A minimum distance of 0 gives updates even when the device has not moved.
			if (gpsEnabled) {
				Log.d(UwnNotifierApplication.LOG_TAG,
						"gps location provider enabled");
				// Register the listener with the Location Manager to receive
				// location updates
				this.locationManager
						.requestLocationUpdates(LocationManager.GPS_PROVIDER,
								LOCATION_UPDATE_INTERVAL_MIN, 0, this.helper);
			}

			// Report the best location found so far once the timeout expires.
			// If a location with the desired accuracy arrives before the
			// timeout has expired then the queued timeout message will be removed.
			this.delegateHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT,
					timeout);
		}
	}

	/**
	 * Stops any listeners for new location data and any queued timeout.
	 */
	public synchronized void stopLocation() {
		// Runs on every completion as well as from fetchLocation. Clearing helper makes a second
		// call do nothing.
		this.delegateHandler.removeMessages(MESSAGE_TIMEOUT);
		if (this.helper != null) {
			this.locationManager.removeUpdates(this.helper);
			this.helper = null;
		}
	}

	/**
	 * The list always starts with locationStatus. Coordinates follow only for a non-null location,
	 * and the optional fields only when the fix reports them. For example, a timeout with no fix
	 * gives just locationStatus=timeout.
	 */
	private List<NameValuePair> convertLocationValues(
			LocationCompletedStatus locationStatus, Location location) {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("locationStatus", locationStatus
				.getValue()));
		if (location != null) {
			postParams.add(new BasicNameValuePair("latitude", Double
					.toString(location.getLatitude())));
			postParams.add(new BasicNameValuePair("longitude", Double
					.toString(location.getLongitude())));
			if (location.hasAccuracy()) {
				postParams.add(new BasicNameValuePair("accuracy", Double
						.toString(location.getAccuracy())));
			}
			if (location.hasAltitude()) {
				postParams.add(new BasicNameValuePair("altitude", Double
						.toString(location.getAltitude())));
			}
			if (location.hasBearing()) {
				postParams.add(new BasicNameValuePair("heading", Double
						.toString(location.getBearing())));
			}
			if (location.hasSpeed()) {
				postParams.add(new BasicNameValuePair("speed", Double
						.toString(location.getSpeed())));
			}
		}
		return postParams;
	}

	/**
	 * A utility method to convert from string representations of the Accuracy
	 * enum to the enum values themselves.
	 * 
	 * @param strAcc
	 *            the accuracy string to convert to an AccuracyType enum value.
	 * @return an AccuracyType enum value representing the string or
	 *         {@link #DEFAULT_ACCURACY}
	 */
	public static AccuracyType getAccuracyFromString(String strAcc) {
		// If string value doesn't map to something known, use the default
		// accuracy.
		AccuracyType accuracyValue;
		// Matching is case-sensitive. "High", null or any unknown string gives MEDIUM.
		if ("high".equals(strAcc)) {
			accuracyValue = AccuracyType.HIGH;
		} else if ("low".equals(strAcc)) {
			accuracyValue = AccuracyType.LOW;
		} else {
			accuracyValue = AccuracyType.MEDIUM;
		}
		return accuracyValue;
	}
}
