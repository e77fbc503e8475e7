/*
 * Holds an immutable status code and JSON body, with one shared constant for a reply that carries
 * neither.
 */
package com.pelrira.utsadev.android.webservice;

import org.json.JSONObject;

public class UwnJsonResponse {
	/**
	 * Shared marker with status -1 and null JSON, so check for it before reading the body.
	 */
	public static final UwnJsonResponse	INVALID_RESPONSE	= new UwnJsonResponse(-1, null);

	private final int					statusCode;
	private final JSONObject			json;

	public UwnJsonResponse(final int statusCode, final JSONObject json) {
		this.statusCode = statusCode;
		this.json = json;
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public JSONObject getJson() {
		return this.json;
	}
}
