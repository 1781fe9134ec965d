package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API, which is not served: the player of a
 * YouTubePlayerView.
 */
public interface YouTubePlayer {

	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	void loadVideo(String videoId);
}
