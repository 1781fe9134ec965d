/*
 * Reports true only when ConnectivityManager has an active network and that network is connected.
 */
package com.garvarex.shivsena.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network is connected.
 */
public class NetworkChecker {

	private final Context context;

	public NetworkChecker(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// The active network info is null when there is none, as DashboardTest forces, and this
		// then returns false.
		return info != null && info.isConnected();
	}
}
