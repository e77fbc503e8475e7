/*
 * Holds compile-time settings for the build, the direct call service endpoint, activity behavior
 * and debug logging. The service URL base and the five log flags are derived from other constants
 * here, so editing a source value changes them too.
 */
package com.pelrira.utsadev.generated;

/**
 * Automatically generated code for Kinita 4.0 platform. DO NOT MODIFY!
 */
public final class ConfigConstants {
	public static final String BUILD_VERSION = "14.10.01";
	public static final String KINITA_API_VERSION = "4.0";
	public static final String SENDER_GOOGLE_ID = "sender@mail.example";
	public static final int CURRENT_VERSION = 1;
	
	/** Direct call services configuration **/
	public static final String UWN_APP_ID = "YOUR_APP_ID";
	public static final String UWN_API_PROTOCOL = "https";
	public static final String UWN_API_HOST = "api.service.example";
	public static final int UWN_API_PORT = 443;
	public static final String UWN_API_PATH = "/kinita-server/";
	public static final String UWN_APP_PACKAGE = "com.pelrira.utsadev";
	public static final String PROVIDER_AUTHORITY = "com.pelrira.utsadev.android.provider";

	/**
	 * Joins the parts with only "://" and ":" between them, so the path must carry its own leading
	 * slash.
	 */
	public static final String WEB_SERVICE_URL_BASE = UWN_API_PROTOCOL + "://"
        + UWN_API_HOST + ":" + UWN_API_PORT + UWN_API_PATH;
	
	/** Activity behavior configuration */
	public static final boolean RELOAD_HOME_ON_RESUME = false;
	public static final boolean SHOW_NATIVE_MENU = true;
	public static final boolean USE_JAVASCRIPT_BACK = true;
	public static final boolean USE_CUSTOM_CAMERA = true;

	/** Debug logging configuration */
	private static final int LOG_LEVEL = 5 ;
	/**
	 * Each flag is on when LOG_LEVEL exceeds its threshold: at 5 all five are true, while at 3
	 * only info, warn and error stay on.
	 */
	public static final boolean LOG_VERBOSE = LOG_LEVEL > 4;
	public static final boolean LOG_DEBUG = LOG_LEVEL > 3;
	public static final boolean LOG_INFO = LOG_LEVEL > 2;
	public static final boolean LOG_WARN = LOG_LEVEL > 1;
	public static final boolean LOG_ERROR = LOG_LEVEL > 0;

    /**
     * The class is final, so this constructor is only reachable from within this package.
     */
    protected ConfigConstants() {
    }
}
