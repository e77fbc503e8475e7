package com.pelrira.utsadev.android;

import java.util.List;

import org.apache.http.NameValuePair;

public interface LocationFetcherDelegate {
	/**
	 * Notifies the delegate that the location fetch work is complete.
	 * 
	 * @param values the resulting location data.
	 */
	void fetchLocationCompleted(List<NameValuePair> values);
}
