package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the YouTube Android Player API, which is not served: how starting the player went.
 */
public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING;

	/** A dialog that names the failure. */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(name()).create();
	}
}
