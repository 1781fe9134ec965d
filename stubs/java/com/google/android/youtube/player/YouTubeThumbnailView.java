package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the YouTube Android Player API, which is not served. It draws no thumbnail (that
 * is the renderer's part): its loader only names the video in the view's content description.
 */
public class YouTubeThumbnailView extends ImageView {

	public interface OnInitializedListener {
		void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

		void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
	}

	public YouTubeThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Reports success at once, with a loader for this view. */
	public void initialize(String developerKey, OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
			@Override
			public void setVideo(String videoId) {
				setContentDescription(videoId);
			}
		});
	}
}
