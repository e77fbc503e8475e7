/*
 * Client for the notification REST service, keyed by a device id and password held in default
 * shared preferences. registerDevice creates the device and stores those two values, and
 * getCredentials then turns them into basic-auth credentials for the other calls.
 * getUnreadMessages fetches SENT messages and writes each message, its actions and their options
 * into the app's content provider as a chain of inserted child URIs. postParamsToUrl stands apart:
 * it form-posts to any URL with cookies supplied by the caller.
 */
package com.pelrira.utsadev.android.webservice;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelrira.utsadev.android.provider.NotificationActionTable;
import com.pelrira.utsadev.android.utility.HomeHelper;
import com.pelrira.utsadev.android.utility.JSONFlattener;
import com.pelrira.utsadev.android.utility.PushNotificationUtils;
import com.pelrira.utsadev.android.utility.SettingsHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UwnWebService {
	private static final String	ACTION_TYPE		= "type";
	private static final String	ACTIONS			= "actions";
	private static final String	MESSAGE_ID		= "messageId";
	private static final String	TIME			= "time";
	private static final String	CONTENT			= "content";
	private static final String	SUBJECT			= "subject";
	private static final String	OPTIONS			= "options";
	private static final String	URI				= "uri";
	private static final String	DISPLAY_TEXT	= "displayText";
	private static final String	EXTRA_DATA		= "extraData";
	private static final String	PHONE_NUMBER	= "phoneNumber";
	private static final String	POST_RESPONSE	= "POST_RESPONSE";
	private static final String	DISPLAY_CONTENT	= "DISPLAY_CONTENT";

	private Context				context;

	public UwnWebService(final Context context) {
		this.context = context;
	}

	/**
	 * Returns how many SENT messages the server listed and stored. It returns 0 when no device is
	 * registered, the request fails or any message cannot be parsed.
	 */
	public int getUnreadMessages() {
		int numberOfMessages = 0;

		final String deviceId = PreferenceManager.getDefaultSharedPreferences(this.context).getString(
				"device_id", null);
		// Without a device id no request is made, since there are no credentials to send.
		if (deviceId != null) {
			final String urlString = String.format("%sapi/device/%s/message/status/SENT",
					"https://api.notify-host.example:443/api-server/", deviceId);

			final UwnJsonResponse jsonResponse = WSUtils.performRestRequest(urlString,
					WSUtils.RestActionType.LIST, this.getCredentials());

			final JSONObject json = jsonResponse.getJson();
			if (jsonResponse.getStatusCode() == 200 && json != null) {
				try {
					final JSONArray messages = json.getJSONArray("messages");
					numberOfMessages = messages.length();
					for (int idx = 0; idx < numberOfMessages; idx++) {
						final JSONObject message = messages.getJSONObject(idx);
						// Each message is inserted as an unread notification. A malformed message
						// throws and stops the loop.
						this.createNotificationFromJSONObject(message);
					}
				} catch (final JSONException ex) {
					Log.e("UwnNotifier", "Error parsing JSON response", ex);
					// Rows inserted before the failure stay stored even though 0 is reported.
					numberOfMessages = 0;
				}
			}
		}

		return numberOfMessages;
	}

	public boolean markMessageAsRead(final String msgGuid) {
		boolean success = false;
		final String deviceId = PreferenceManager.getDefaultSharedPreferences(this.context).getString(
				"device_id", null);

		if (deviceId != null) {
			final String urlString = String.format("%sapi/device/%s/message/%s",
					"https://api.notify-host.example:443/api-server/", deviceId, msgGuid);

			try {
				final JSONObject jsonRequest = new JSONObject();
				jsonRequest.put("status", "READ");

				final UwnJsonResponse jsonResponse = WSUtils.performRestRequest(urlString,
						WSUtils.RestActionType.UPDATE, this.getCredentials(), jsonRequest);

				// Success needs a real response, status 200 and a parsed JSON body. The identity
				// check against INVALID_RESPONSE runs first.
				if (jsonResponse != UwnJsonResponse.INVALID_RESPONSE
						&& jsonResponse.getStatusCode() == 200
						&& jsonResponse.getJson() != null) {
					success = true;
				}

			} catch (final JSONException ex) {
				Log.e("UwnNotifier", "Error building JSON request", ex);
			}
		}

		return success;
	}

	public boolean refreshDevice(final Boolean enabled, String pushNotificationId) {
		boolean success = false;
		final String deviceId = PreferenceManager.getDefaultSharedPreferences(this.context).getString(
				"device_id", "");

		// The empty-string default means an unregistered device reads as "", so both null and
		// empty skip the call and return false.
		if (deviceId != null && !"".equals(deviceId)) {
			// A blank push id is sent as UNKNOWN rather than as an empty value.
			if (pushNotificationId == null || "".equals(pushNotificationId)) {
				pushNotificationId = "UNKNOWN";
			}

			// update device
			final String urlString = String.format("%sapi/device/%s", "https://api.notify-host.example:443/api-server/",
					deviceId);
			try {
				final JSONObject jsonRequest = new JSONObject();
				jsonRequest.put("pushNotificationId", pushNotificationId);
				jsonRequest.put("deviceType", "ANDROID");
				jsonRequest.put("enabled", enabled);

				final UwnJsonResponse jsonResponse = WSUtils.performRestRequest(urlString,
						WSUtils.RestActionType.UPDATE, this.getCredentials(), jsonRequest);

				// Only the status code decides success here; the response body is not inspected.
				if (jsonResponse.getStatusCode() == 200) {
					success = true;
				}

			} catch (final JSONException ex) {
				Log.e("UwnNotifier", "Error creating JSON request", ex);
			}
		}

		return success;
	}

	/**
	 * Creates the device on the server in a disabled state. On a 200 reply with a body, it saves
	 * the returned guid and the generated password as the new credentials.
	 */
	public boolean registerDevice(final Activity activity) {
		boolean success = true;
		String pushNotificationId = PushNotificationUtils.getRegistrationId(this.context);

		if (pushNotificationId == null || "".equals(pushNotificationId)) {
			pushNotificationId = "UNKNOWN";
		}

		final String urlString = String.format("%sapi/device", "https://api.notify-host.example:443/api-server/");
		final JSONObject jsonRequest = new JSONObject();
		// The password is generated before the request because the server receives it at creation.
		// It is stored only if registration succeeds.
		final String newPassword = this.generatePassword();
		try {
			jsonRequest.put("applicationId", "YOUR_APPLICATION_ID");
			jsonRequest.put("pushNotificationId", pushNotificationId);
			jsonRequest.put("deviceType", "ANDROID");
			jsonRequest.put("enabled", false);

			final JSONObject optionsJson = new JSONObject();
			optionsJson.put("include_settings", true);
			jsonRequest.put("options", optionsJson);

			jsonRequest.put("password", newPassword);

			// No credentials are sent, because none exist until this call succeeds.
			final UwnJsonResponse jsonResponse = WSUtils.performRestRequest(urlString,
					WSUtils.RestActionType.CREATE, null, jsonRequest);

			final JSONObject json = jsonResponse.getJson();
			if (jsonResponse.getStatusCode() == 200 && json != null) {
				final String deviceId = json.getString("guid");

				final SharedPreferences.Editor prefMgr = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
				prefMgr.putString("device_id", deviceId);
				prefMgr.putString("password", newPassword);
				// Preferences are committed before the settings are read. A reply whose
				// application object lacks settings therefore still leaves the device registered
				// while the method returns false.
				prefMgr.commit();

				HomeHelper.setHomeNeedsRefresh(activity, true);

				if (json.has("application")) {
					final JSONObject settingsJson = json.getJSONObject("application").getJSONObject(
							"settings");

					final Map<String, String> settingsMap = JSONFlattener.flatten(settingsJson);
					SettingsHelper.updateSettings(activity, settingsMap);
				}
			} else {
				success = false;
			}
		} catch (final JSONException ex) {
			Log.e("UwnNotifier", "Error parsing/creating JSON", ex);
			success = false;
		}

		return success;
	}

	/**
	 * Fetches the application record and stores its settings object flattened into a string map. A
	 * non-200 reply, a missing body or a missing settings key returns false.
	 */
	public boolean getApplicationSettings() {
		boolean success = true;

		final String urlString = String.format("%sapi/application/%s", "https://api.notify-host.example:443/api-server/",
				"YOUR_APPLICATION_ID");
		final UwnJsonResponse jsonResponse = WSUtils.performRestRequest(urlString,
				WSUtils.RestActionType.READ, this.getCredentials());
		final JSONObject json = jsonResponse.getJson();
		if (jsonResponse.getStatusCode() == 200 && json != null) {
			try {
				final JSONObject settingsJson = json.getJSONObject("settings");
				final Map<String, String> settingsMap = JSONFlattener.flatten(settingsJson);
				SettingsHelper.updateSettings(this.context, settingsMap);
			} catch (final JSONException ex) {
				Log.e("UwnNotifier", "Error parsing JSON response", ex);
				success = false;
			}
		} else {
			success = false;
		}

		return success;
	}
	
	/**
	 * Always returns a response object. Any failure, including a reply that is not a JSON object,
	 * is logged and replaced by the no-argument UwnPostResponse.
	 */
	public UwnPostResponse postParamsToUrl(final List<NameValuePair> nameValuePairs, String urlString, final List<Cookie> cookies) {
		final HttpClient client = new DefaultHttpClient();
		// A fresh client and context are made per call, so cookies from earlier posts are reused
		// only when passed in again.
		final BasicHttpContext localContext = new BasicHttpContext();

		final CookieStore cookieStore = new BasicCookieStore();
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		// A null cookie list just leaves the store empty.
		addCookies(cookieStore, cookies);

		final HttpPost postRequest = new HttpPost(urlString);
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		} catch (final UnsupportedEncodingException ex) {
			// UTF-8 is always supported on the platform, so this branch is not expected to run.
			throw new IllegalArgumentException(ex);
		}
		postRequest.setEntity(entity);
		
		UwnPostResponse uwnResponse = null;
		try {
			final HttpResponse response = client.execute(postRequest, localContext);
			final String responseString = WSUtils.getResponseBody(response);
			
			uwnResponse = new UwnPostResponse(new JSONObject(responseString));
		} catch (final Exception ex) {
			final StringBuilder error = new StringBuilder("Error posting data: ");
			for (final NameValuePair nvp : nameValuePairs) {
				error.append("name: ");
				error.append(nvp.getName());
				error.append(" value: ");
				error.append(nvp.getValue());
				error.append("\n");
			}
			error.append("to url: ");
			error.append(urlString);
			
			Log.e("UwnNotifier", error.toString(), ex);
		} finally {
			// Shutting down the connection manager releases the connection whichever way the
			// request ended.
			client.getConnectionManager().shutdown();
		}
		
		if (uwnResponse == null) {
			uwnResponse = new UwnPostResponse();
		}
		
		return uwnResponse;
	}

	private static void addCookies(final CookieStore cookieStore, final List<Cookie> cookies) {
		if (cookies != null) {
			for (final Cookie cookie : cookies) {
				cookieStore.addCookie(cookie);
			}
		}
	}

	/**
	 * Missing preferences become empty strings, so this never returns null. Before registration it
	 * carries an empty user and password.
	 */
	private Credentials getCredentials() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		final String deviceId = prefs.getString("device_id", "");
		final String password = prefs.getString("password", "");

		return new UsernamePasswordCredentials(deviceId, password);
	}

	private String generatePassword() {
		return UUID.randomUUID().toString();
	}

	/**
	 * subject, content, messageId and time are required. A missing one throws before anything is
	 * inserted.
	 */
	private void createNotificationFromJSONObject(final JSONObject dictionary) throws JSONException {
		final String title = dictionary.getString(SUBJECT);
		final String body = dictionary.getString(CONTENT);
		final String messageId = dictionary.getString(MESSAGE_ID);
		final Long time = dictionary.getLong(TIME);
		final ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("body", body);
		values.put("message_guid", messageId);
		values.put("received", time);
		values.put("is_read", false);

		final Uri notificationsUri = Uri.parse("content://com.pelrira.utsadev.android.provider/notifications");
		// The returned row URI becomes the parent path for this notification's action rows.
		final Uri notificationUri = this.context.getContentResolver().insert(notificationsUri,
				values);

		if (dictionary.has(ACTIONS)) {
			final JSONArray actions = dictionary.optJSONArray(ACTIONS);
			for (int idx = 0; idx < actions.length(); idx++) {
				final JSONObject action = actions.getJSONObject(idx);
				this.createNotificationActionFromJSONObject(notificationUri, action);
			}
		}
	}

	/**
	 * Maps an action to a stored row. POST_RESPONSE becomes POST_URL with options.uri as data plus
	 * optional extraData, and DISPLAY_CONTENT becomes GET_URL with options.uri. Any other type is
	 * stored as PHONE_CALL and needs options.phoneNumber.
	 */
	private void createNotificationActionFromJSONObject(final Uri notificationUri,
			final JSONObject action) throws JSONException {
		final ContentValues values = new ContentValues();

		final String displayText = action.getString(DISPLAY_TEXT);
		values.put("display_text", displayText);

		final String type = action.getString(ACTION_TYPE);
		final JSONObject options = action.getJSONObject(OPTIONS);

		if (POST_RESPONSE.equals(type)) {
			final String uri = options.getString(URI);
			values.put("action_data", uri);
			values.put("action_type",
					NotificationActionTable.ActionType.POST_URL.name());

			if (action.has(EXTRA_DATA)) {
				final String extraData = action.getString(EXTRA_DATA);
				values.put("extra_data", extraData);

			}
		} else if (DISPLAY_CONTENT.equals(type)) {
			final String uri = options.getString(URI);
			values.put("action_data", uri);
			values.put("action_type", NotificationActionTable.ActionType.GET_URL.name());
		} else {
			final String phoneNumber = options.getString(PHONE_NUMBER);
			values.put("action_data", phoneNumber);
			values.put("action_type",
					NotificationActionTable.ActionType.PHONE_CALL.name());
		}

		// For example, a notification URI ending /notifications/7 gives
		// .../notifications/7/notification_actions.
		final Uri actionsUri = Uri.withAppendedPath(notificationUri,
				"notification_actions");

		final Uri notificationActionUri = this.context.getContentResolver().insert(actionsUri,
				values);

		// Every option key is also stored as its own row, including the uri or phoneNumber already
		// copied into action_data. An empty options object adds none.
		final JSONArray names = options.names();
		if (names != null) {
			for (int idx = 0; idx < names.length(); idx++) {
				final String name = names.getString(idx);
				final String value = options.getString(name);
				this.createNotificationActionOptionFromNameAndValue(notificationActionUri,
						name, value);
			}
		}
	}

	/**
	 * Adds one name-value row under the given action URI.
	 */
	private void createNotificationActionOptionFromNameAndValue(
			final Uri notificationActionUri, final String name, final String value) {
		final ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);

		final Uri optionsUri = Uri.withAppendedPath(notificationActionUri,
				"notification_action_options");

		this.context.getContentResolver().insert(optionsUri, values);
	}

}
