package com.pelrira.utsadev.android.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.pelrira.utsadev.generated.ConfigConstants;

/**
 * Home page URL and refresh flag, both kept in the default shared preferences.
 */
public class HomeHelper {
	private static final String HOME_NEEDS_REFRESH = "home_needs_refresh";

	
	// Help us manage whether the home page needs to be refreshed.
	public static void setHomeNeedsRefresh(Context context, boolean homeNeedsRefresh) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(HOME_NEEDS_REFRESH, homeNeedsRefresh);
		// commit() writes synchronously, so a read straight afterwards sees the new value.
		ed.commit();
	}

	/**
	 * Defaults to true, so until setHomeNeedsRefresh is called the home page counts as needing a
	 * refresh.
	 */
	public static boolean doesHomeNeedRefresh(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(HOME_NEEDS_REFRESH, true);
	}
	
	public static String getHomeUrl(Context context) {
		String home = PreferenceManager.getDefaultSharedPreferences(context).getString("homeUrl", null);
		if (home == null) {
			return null;
		}
		
		StringBuilder buf = (new StringBuilder(home)).append(home.contains("?") ? '&' : '?');
		
		buf.append("kinitaVersion=").append(ConfigConstants.KINITA_API_VERSION);
		
		return buf.toString();
	}
	
	/**
	 * True only when url has the home URL's scheme, host and port, whatever the path; false if
	 * either is null.
	 */
	public static boolean isSafeUrl(Context context, String url) {
		boolean result = false;

		Uri baseUri = getBaseUri(context);
		if (url != null && baseUri != null) {
			Uri uri = Uri.parse(url);
			result = baseUri.getScheme().equals(uri.getScheme()) && 
					 baseUri.getHost().equals(uri.getHost()) && 
					 baseUri.getPort() == uri.getPort();
		}
		
		return result;
	}

	private static Uri getBaseUri(Context context) {
		String homeUrl = getHomeUrl(context);
		return homeUrl == null ? null : Uri.parse(homeUrl);
	}
}
