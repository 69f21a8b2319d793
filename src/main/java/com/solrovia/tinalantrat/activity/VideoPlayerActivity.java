/*
 * Plays the video whose address arrives in the "VideoURL" extra in a VideoView with the standard
 * playback controls, starting as soon as the screen is created.
 */
package com.solrovia.tinalantrat.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solrovia.tinalantrat.R;

/** Plays the video at the extra "VideoURL". */
public class VideoPlayerActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VideoURL")));
        // start may be called before the video is prepared; VideoView begins playback once it is
        // ready.
        videoView.start();
    }
}
