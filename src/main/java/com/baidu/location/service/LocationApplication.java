/*
 * Keeps location helpers in static fields. Each getLocationService call builds a new
 * LocationService, replaces the stored one, fetches the vibrator service and initializes the Baidu
 * map SDK.
 */
package com.baidu.location.service;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.baidu.mapapi.SDKInitializer;

public class LocationApplication extends Activity {
	public static LocationService locationService;
	public static Vibrator mVibrator;

	public static LocationService getLocationService(Context context) {
		locationService = new LocationService(context);
		mVibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
		SDKInitializer.initialize(context);
		return locationService;
	}
	
}
