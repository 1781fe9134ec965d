/*
 * Plays a single YouTube video. onCreate starts the player view with the developer key from
 * resources and registers this activity as the listener. The player library then calls back once
 * with success, which loads the video, or failure, which shows the reason.
 */
package com.garvarex.shivsena.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.garvarex.shivsena.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the video whose id is in the extra KEY_VIDEO_ID.
 */
public class YoutubePlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        playerView.initialize(getString(R.string.YOUTUBE_DEVELOPER_KEY), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps the video it had, so the video is loaded only on a fresh start.
        if (!wasRestored) {
            player.loadVideo(getIntent().getStringExtra("KEY_VIDEO_ID"));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // The result's text is shown as it is, as a long toast.
        Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
    }
}
