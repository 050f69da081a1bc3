// Stand-in for the appunite video player (com.appunite:appunite-video-player): not served by the registry; only the members this app calls.
package com.appunite.appunitevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/** Plays the video at the given url full screen, with the given title. */
public class PlayerActivity extends Activity {

    private static final String EXTRA_VIDEO_URL = "extra_video_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_ICON = "extra_icon";

    public static Intent getVideoPlayerIntent(Context context, String videoUrl, String title, int icon) {
        return new Intent(context, PlayerActivity.class)
                .putExtra(EXTRA_VIDEO_URL, videoUrl)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_ICON, icon);
    }

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }
        videoView = new VideoView(this);
        setContentView(videoView);
        if (videoUrl != null) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }
}
