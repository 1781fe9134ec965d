package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API, which is not served: loads a video's thumbnail
 * into its view.
 */
public interface YouTubeThumbnailLoader {

	void setVideo(String videoId);
}
