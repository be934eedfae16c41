/*
 * Plays the URL from the player_url extra in a VideoView with standard media controls, and closes
 * itself when playback ends or fails.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Plays a video (or a live stream) full screen
 */
public class VideoPlayerActivity extends Activity {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);

        String url = getIntent().getStringExtra("player_url");
        final boolean isLive = getIntent().getBooleanExtra("is_live", false);
        GBLog.d(TAG, "Playing " + url + (isLive ? " (live)" : ""));

        mVideoView = (VideoView) findViewById(R.id.video_player);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A live stream stays open when the player reports completion; only a finite video
                // closes the activity.
                if (!isLive) {
                    finish();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                GBLog.w(TAG, "Cannot play the video (" + what + ", " + extra + ")");
                finish();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses when the screen leaves the foreground; this class does not restart it,
        // so the user resumes it with the controls.
        mVideoView.pause();
    }
}
