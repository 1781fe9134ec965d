package com.google.android.youtube.player;

import android.content.Context;

/**
 * Stand-in for the YouTube Android Player API, which is not served: the stand-in player is always
 * there.
 */
public class YouTubeApiServiceUtil {

	public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
		return YouTubeInitializationResult.SUCCESS;
	}
}
