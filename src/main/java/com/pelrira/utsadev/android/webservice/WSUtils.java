/*
 * Sends JSON REST requests with Apache HttpClient and wraps the status and parsed body in a
 * UwnJsonResponse. One overload sends a JSON payload with POST or PUT; the other sends GET or
 * DELETE with no body. Both create and shut down a client per call, attach credentials only when
 * given, and read the body with getResponseBody. Network or JSON failures give
 * UwnJsonResponse.INVALID_RESPONSE instead of an exception.
 */
package com.pelrira.utsadev.android.webservice;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class WSUtils {
	public enum RestActionType {
		LIST, CREATE, READ, UPDATE, DELETE
	}

	/**
	 * CREATE maps to POST and UPDATE to PUT. Any other type throws IllegalArgumentException before
	 * a request is sent.
	 */
	public static UwnJsonResponse performRestRequest(final String url, final RestActionType type,
			final Credentials credentials, final JSONObject jsonPayload) {
		final DefaultHttpClient client = new DefaultHttpClient();
		HttpEntityEnclosingRequestBase request;

		switch (type) {
			case CREATE:
				request = new HttpPost(url);
				break;
			case UPDATE:
				request = new HttpPut(url);
				break;
			default:
				throw new IllegalArgumentException(
						"json objects can only be sent for CREATE and UPDATE WSTypes");
		}

		try {
			final HttpEntity entity = new StringEntity(jsonPayload.toString(), "UTF-8");

			request.setHeader("Content-Type", "application/json");
			request.setEntity(entity);

			authenticate(client, credentials);

			final HttpResponse response = client.execute(request);

			if (response == null) {
				return UwnJsonResponse.INVALID_RESPONSE;
			} else {
				final String responseBody = getResponseBody(response);

				Log.d("UwnNotifier", String.valueOf(responseBody));

				// A response without an entity gives a null body, kept as a null JSON with the
				// real status. An empty entity gives "", which fails JSON parsing and returns
				// INVALID_RESPONSE.
				final JSONObject responseObject = responseBody == null ? null : new JSONObject(responseBody);
				return new UwnJsonResponse(response.getStatusLine().getStatusCode(),
						responseObject);
			}
		} catch (final JSONException ex) {
			Log.e("UwnNotifier", "Error parsing JSON response", ex);
		} catch (final IOException ex) {
			Log.e("UwnNotifier", "Error communicating with web service", ex);
		} finally {
			client.getConnectionManager().shutdown();
		}

		return UwnJsonResponse.INVALID_RESPONSE;
	}

	/**
	 * LIST and READ both become GET, and DELETE stays DELETE. CREATE or UPDATE throw because this
	 * overload has no payload.
	 */
	public static UwnJsonResponse performRestRequest(final String url, final RestActionType type,
			final Credentials credentials) {
		final DefaultHttpClient client = new DefaultHttpClient();
		HttpRequestBase request;
		switch (type) {
			case LIST:
				// fallthrough
			case READ:
				request = new HttpGet(url);
				break;
			case DELETE:
				request = new HttpDelete(url);
				break;
			default:
				throw new IllegalArgumentException(
						"empty rest payloads must be of type LIST, READ, or DELETE");
		}

		authenticate(client, credentials);

		try {
			final HttpResponse response = client.execute(request);
			if (response == null) {
				return UwnJsonResponse.INVALID_RESPONSE;
			} else {
				final String responseBody = getResponseBody(response);
				Log.d("UwnNotifier", String.valueOf(responseBody));

				final JSONObject responseObject = responseBody == null ? null : new JSONObject(responseBody);
				return new UwnJsonResponse(response.getStatusLine().getStatusCode(),
						responseObject);
			}
		} catch (final JSONException ex) {
			Log.e("UwnNotifier", "Error parsing JSON response", ex);
		} catch (final IOException ex) {
			Log.e("UwnNotifier", "Error communicating with web service", ex);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return UwnJsonResponse.INVALID_RESPONSE;
	}

	/**
	 * Reads the whole entity line by line with the platform default charset and closes the reader
	 * even on error. Returns null when there is no entity.
	 */
	public static String getResponseBody(final HttpResponse response) throws IOException {
		if (response == null) {
			throw new IllegalArgumentException("response must not be null");
		}

		String rval = null;
		final HttpEntity entity = response.getEntity();

		if (entity != null) {
			final BufferedReader reader = new BufferedReader(new InputStreamReader(
					entity.getContent()));
			final StringBuilder responseBuilder = new StringBuilder();

			try {
				while (true) {
					final String line = reader.readLine();
					if (line == null) {
						break;
					} else {
						// Every line gets a trailing newline, so two CRLF-separated lines come
						// back each ending in a single newline, including the last one.
						responseBuilder.append(line + "\n");
					}
				}
			} finally {
				reader.close();
			}
			rval = responseBuilder.toString();
		}

		return rval;
	}

	private static void authenticate(final DefaultHttpClient client, final Credentials credentials) {
		// Credentials are bound to the service host on port 443 only. With null, as in
		// registration, no authentication is set.
		if (credentials != null) {
			client.getCredentialsProvider().setCredentials(
					new AuthScope("api.notify-host.example", 443), credentials);
		}
	}
}
