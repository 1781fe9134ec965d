package com.garvarex.shivsena.ui;

/**
 * The video gallery: lists the videos as LiveStreaming lists the live ones.
 */
public class Video extends LiveStreaming {

    public Video() {
        title = "Video Gallery";
        videosUrl = "http://portal.example/app/index.php/api/getVideos";
    }
}
