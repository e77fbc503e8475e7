/*
 * Posts name/value parameters to the action's URL, optionally after asking the user for text and
 * fetching the device location. handleAction either shows a text entry dialog, whose Done button
 * continues the flow, or goes straight to handleActionAfterTextEntry. That method then either
 * starts an asynchronous location fetch, whose callback fetchLocationCompleted stores the values
 * and posts, or posts at once. completePostAction gathers the extra data, location and text entry
 * parameters, sends them through the application's web service, and acts on the response type by
 * opening a web view, opening the dialer or showing a dialog. Any exception while posting shows an
 * error dialog instead.
 */
package com.pelrira.utsadev.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelrira.utsadev.R;
import com.pelrira.utsadev.android.activity.ActionWebView;
import com.pelrira.utsadev.android.webservice.UwnPostResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostUrlActionHandler extends AbstractActionHandler implements
		LocationFetcherDelegate {

	private static final String EXTRA_DATA = "extradata";
	private static final String INCLUDE_LOCATION = "includelocation";
	private static final String TEXT_ENTRY = "textentry";
	private String textEntryData;
	private String extraData;
	private Map<String, String> options;
	private List<NameValuePair> location;

	private LocationFetcher locationFetcher;

	public PostUrlActionHandler(Context context, String displayText, String url,
			String extraData, Map<String, String> options) {
		super(context, displayText, url);
		this.extraData = extraData;
		this.options = options;

		// The fetcher exists only when location is included, and startLocationRequest runs only
		// under the same doIncludeLocation check, so it is non-null when it is used.
		if (this.doIncludeLocation()) {
			locationFetcher = new LocationFetcher(context, this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleAction() {
		if (this.doTextEntry()) {
			this.showTextEntryDialog();
		} else {
			this.handleActionAfterTextEntry();
		}
	}

	private void handleActionAfterTextEntry() {
		if (this.doIncludeLocation()) {
			// The includelocation value is parsed as a JSON object holding optional accuracy and
			// timeout keys. If it cannot be parsed, for example the plain value "true", the empty
			// object remains, and both getters fall back to MEDIUM accuracy and 10000 ms.
			String locationOptions = this.options.get(INCLUDE_LOCATION);
			JSONObject obj = new JSONObject();
			try {
				// get the "location" json object
				obj = new JSONObject(locationOptions);
			} catch (JSONException e) {
				// swallow.
			}

			LocationFetcher.AccuracyType accuracy = this.getAccuracy(obj);
			long timeout = this.getTimeout(obj);
			this.startLocationRequest(accuracy, timeout);
		} else {
			this.completePostAction();
		}
	}

	/**
	 * The option is given in seconds and may be fractional, for example 2.5 becomes 2500 ms; a
	 * missing or non-numeric value keeps DEFAULT_TIMEOUT.
	 */
	private long getTimeout(JSONObject obj) {
		long timeout;
		// what's the timeout (defaults to 10 seconds if unspecified).
		timeout = LocationFetcher.DEFAULT_TIMEOUT;
		try {
			if (obj.has(LocationFetcher.TIMEOUT_OPTION_KEY)) {
				double seconds = obj
						.getDouble(LocationFetcher.TIMEOUT_OPTION_KEY);
				timeout = (long) (seconds * 1000);
			}
		} catch (JSONException e) {
			// swallow. Just use default.
		}
		return timeout;
	}

	private LocationFetcher.AccuracyType getAccuracy(JSONObject obj) {
		LocationFetcher.AccuracyType accuracy;
		try {
			if (obj.has(LocationFetcher.ACCURACY_OPTION_KEY)) {

				// Only "high" and "low" map to their levels; any other string yields MEDIUM.
				String strAcc = obj.getString(LocationFetcher.ACCURACY_OPTION_KEY);
				accuracy = LocationFetcher.getAccuracyFromString(strAcc);
			} else {
				accuracy = LocationFetcher.DEFAULT_ACCURACY;
			}
		} catch (JSONException e) {
			// If an exception occurs, use the default accuracy.
			accuracy = LocationFetcher.DEFAULT_ACCURACY;
		}
		return accuracy;
	}

	private void completePostAction() {
		String urlString = this.getActionData();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Add the extra data if it was specified in the notification.
			if (this.extraData != null) {
				params.add(new BasicNameValuePair(EXTRA_DATA, this.extraData));
			}

			// Add the location values if they were fetched.
			if (this.doIncludeLocation()) {
				// In the location path this list is set by fetchLocationCompleted before this
				// method is reached, and it always contains at least the locationStatus pair.
				params.addAll(this.location);
			}

			// Add the user-entered data (if the notification specified that it
			// should
			// be populated before posting) if it was entered.
			if (this.doTextEntry() && this.textEntryData != null) {
				// textEntryData is set only by the dialog's Done button; Cancel never calls
				// handleActionAfterTextEntry, so nothing is posted at all.
				params.add(new BasicNameValuePair(TEXT_ENTRY,
						this.textEntryData));
			}

			UwnPostResponse uwnResponse = ((UwnNotifierApplication) this
					.getContext().getApplicationContext()).getWebService()
					.postParamsToUrl(params, urlString, null);
			// The post result is used directly, and the response type decides what the user sees
			// next.
			switch (uwnResponse.getType()) {
			case UWN_POST_RESPONSE_TYPE_URL:
				Intent viewIntent = new Intent(this.getContext(),
						ActionWebView.class);
				viewIntent.putExtra("action_data", uwnResponse.getValue());
				viewIntent.putExtra("display_text", this.getDisplayText());
				this.getContext().startActivity(viewIntent);
				break;
			case UWN_POST_RESPONSE_TYPE_PHONE_NUMBER:
				Uri callUri = Uri.parse(String.format("tel:%s",
						uwnResponse.getValue()));
				Log.d(UwnNotifierApplication.LOG_TAG,
						String.format("calling uri: %s", callUri.toString()));
				Intent call = new Intent(Intent.ACTION_DIAL, callUri);
				this.getContext().startActivity(call);
				break;
			case UWN_POST_RESPONSE_TYPE_MESSAGE:
				this.showSuccessDialog(uwnResponse.getValue());
				break;
			case UWN_POST_RESPONSE_TYPE_EMPTY:
				this.showSuccessDialog(this
						.getContext()
						.getResources()
						.getString(
								R.string.post_url_success_dialog_message));
				break;
			default:
				// This exception is caught below like any other failure, so an unknown type also
				// ends in the error dialog.
				throw new IllegalStateException("unknown Uwn Post Response Type: " + uwnResponse.getType().name());
			}
		} catch (Exception ex) {
			Log.e(UwnNotifierApplication.LOG_TAG, "Error making request", ex);
			this.showErrorDialog();
		}
	}

	private boolean doTextEntry() {
		// Only the key's presence matters here; its value is used as the dialog title.
		return this.options.containsKey(TEXT_ENTRY);
	}

	private boolean doIncludeLocation() {
		// Any value other than the exact string "false" enables location, including "False" or an
		// empty string.
		return this.options.containsKey(INCLUDE_LOCATION)
				&& !"false".equals(this.options.get(INCLUDE_LOCATION));
	}

	private void startLocationRequest(LocationFetcher.AccuracyType accuracy, long timeout) {
		// This tells us that the fetch location has started.
		this.location = null;
		// location is cleared first so values from an earlier fetch are never posted; it is set
		// again in fetchLocationCompleted.
		this.locationFetcher.fetchLocation(accuracy, timeout);
	}

	private void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle(R.string.post_url_failure_dialog_title);
		builder.setMessage(R.string.post_url_failure_dialog_message);
		builder.setPositiveButton(R.string.close, null);
		builder.show();
	}

	private void showSuccessDialog(CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle(R.string.post_url_success_dialog_title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.close, null);
		builder.show();
	}

	private void showTextEntryDialog() {
		// Cleared for each prompt so a value from an earlier prompt is not reused.
		this.textEntryData = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle(this.options.get(TEXT_ENTRY));

		View textEntryView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.post_text_entry_dialog, null);
		final EditText textWidget = (EditText) textEntryView
				.findViewById(R.id.post_text);

		builder.setView(textEntryView);
		builder.setPositiveButton(R.string.done,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PostUrlActionHandler.this.textEntryData = textWidget
								.getText().toString();
						PostUrlActionHandler.this
								.handleActionAfterTextEntry();
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
		textWidget.requestFocus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelrira.utsadev.android.LocationFetcherDelegate#fetchLocationCompleted
	 * (java.util.List)
	 */
	public void fetchLocationCompleted(List<NameValuePair> locationValues) {
		Log.d(UwnNotifierApplication.LOG_TAG,
				"fetchLocationCompleted: " + locationValues);
		// Called by LocationFetcher with the status pair and any coordinate pairs once the fetch
		// succeeds, times out or finds providers disabled; posting then goes ahead in every case.
		this.location = locationValues;
		this.completePostAction();
	}
}
