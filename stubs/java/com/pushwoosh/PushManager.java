package com.pushwoosh;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Pushwoosh push service's PushManager. The real service takes its token from
 * Google's GCM, which can't be had here, so this one hands out a token of its own and keeps it,
 * together with a stable id of the install, in the app's preferences. No push is ever delivered.
 */
public class PushManager {

	private final SharedPreferences preferences;

	private PushManager(Context context) {
		preferences = prefs(context);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("pushwoosh", Context.MODE_PRIVATE);
	}

	public static PushManager getInstance(Context context) {
		return new PushManager(context);
	}

	/** Gives the install its id, once. */
	public void onStartup(Context context) {
		getPushwooshHWID(context);
	}

	/** Hands out a token and keeps it; a later call keeps the first one. */
	public void registerForPushNotifications() {
		if (preferences.getString("token", null) == null)
			preferences.edit().putString("token", UUID.randomUUID().toString()).commit();
	}

	/** The token handed out by registerForPushNotifications, or null before it ran. */
	public static String getPushToken(Context context) {
		return prefs(context).getString("token", null);
	}

	/** The id of this install, made at its first use and kept. */
	public static String getPushwooshHWID(Context context) {
		SharedPreferences preferences = prefs(context);
		String hwid = preferences.getString("hwid", null);
		if (hwid == null) {
			hwid = UUID.randomUUID().toString();
			preferences.edit().putString("hwid", hwid).commit();
		}
		return hwid;
	}
}
