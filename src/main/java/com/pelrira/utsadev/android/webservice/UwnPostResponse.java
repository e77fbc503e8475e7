/*
 * Turns a server reply into one typed value: a URL to display, a phone number, a message, or
 * nothing. The JSON constructor flattens the object into string pairs, rejects any reply whose
 * status is not success, then takes the first key present. The no-argument constructor gives the
 * empty type directly.
 */
package com.pelrira.utsadev.android.webservice;

import com.pelrira.utsadev.android.utility.JSONFlattener;

import java.util.Map;

import org.json.JSONObject;

public class UwnPostResponse {
	
	public static enum UwnPostResponseType {
		UWN_POST_RESPONSE_TYPE_EMPTY,
		UWN_POST_RESPONSE_TYPE_MESSAGE,
		UWN_POST_RESPONSE_TYPE_URL,
		UWN_POST_RESPONSE_TYPE_PHONE_NUMBER,
	}
	
	private UwnPostResponseType type;
	private String value;
	
	public UwnPostResponse() {
		this.type = UwnPostResponseType.UWN_POST_RESPONSE_TYPE_EMPTY;
		this.value = null;
	}

	public UwnPostResponse(final JSONObject jsonObject) {
		Map<String, String> responseMap = JSONFlattener.flatten(jsonObject);
		// The check ignores case, so a status of "SUCCESS" also passes.
		if (!responseMap.get("status").equalsIgnoreCase("success")) {
			throw new IllegalArgumentException("json object doesnt not represent a UwnPostResponse");
		}
		
		// Keys are tried in the order displayUrl, phoneCall, message; a reply with both phoneCall
		// and message becomes PHONE_NUMBER holding the phoneCall value.
		final String displayUrl = responseMap.get("displayUrl");
		if (displayUrl != null) {
			this.type = UwnPostResponseType.UWN_POST_RESPONSE_TYPE_URL;
			this.value = displayUrl;
		} else {
			final String phoneCall = responseMap.get("phoneCall");
			if (phoneCall != null) {
				this.type = UwnPostResponseType.UWN_POST_RESPONSE_TYPE_PHONE_NUMBER;
				this.value = phoneCall;
			} else {
				final String message = responseMap.get("message");
				if (message != null) {
					this.type = UwnPostResponseType.UWN_POST_RESPONSE_TYPE_MESSAGE;
					this.value = message;
				} else {
					this.type = UwnPostResponseType.UWN_POST_RESPONSE_TYPE_EMPTY;
					this.value = null;
				}
			}
		}
	}
	
	public UwnPostResponseType getType() {
		return this.type;
	}
	
	public String getValue() {
		return this.value;
	}
}
