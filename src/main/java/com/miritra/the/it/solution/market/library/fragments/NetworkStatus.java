/*
 * Reports through the platform ConnectivityManager whether the device has an active, connected
 * network, so a tab can choose between its WebView and its offline panel.
 */
package com.miritra.the.it.solution.market.library.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The tabs' online check: it decides whether a tab shows its WebView or its offline panel.
 */
public class NetworkStatus {

	/**
	 * Returns true when the device has a connected network, false when it has none.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network (null) counts as offline. So does a network that exists but is not
		// connected.
		return info != null && info.isConnected();
	}
}
