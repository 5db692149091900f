/*
 * Application subclass with two device checks: an active or connecting network, and external
 * storage that is not mounted.
 */
package com.seldelia.appxfl;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class AppContext extends Application {

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	public boolean isSdNotFound() {
		// Any storage state other than mounted, including read-only, counts as not found.
		return !Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

}
