/*
 * Plays a video from a file path given in the intent extras and keeps the playback position across
 * pause, resume and recreation. onCreate restores a saved position, sets the path, attaches a
 * MediaController, seeks and starts; onPause records the position and pauses, onResume seeks back
 * to it, and onSaveInstanceState writes it into the bundle.
 */
package com.solvotra.tcmaps.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.Car;
import com.solvotra.tcmaps.util.FileUtil;

/**
 * Plays the video whose path is passed in through the intent extras.
 *
 */

public class VideoActivity extends FragmentActivity {
    public static final String BUNDLE_VIDEO_URL = "bundle video url";  // Bundle to save videoUrl source path
    public static final String BUNDLE_VIDEO_POS = "bundle video pos";  //Bundle to save videoViewPosition
    public static final String BUNDLE_VIDEO_VIEW_CREATED = "bundle video view created";
    public static final String BUNDLE_SELECTED_CAR = "bundle selected car";

    private FileUtil fileUtil;
    private VideoView videoView;

    private String videoUrl = "";
    /**
     * Playback position in milliseconds; 0 by default so a fresh launch starts at the beginning.
     */
    private int videoPos = 0;

    private Car selectedCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must run before setContentView; Android rejects window feature requests after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);

        fileUtil = FileUtil.getInstance(this);
        videoView = (VideoView) findViewById(R.id.video_view);

        if (savedInstanceState != null) {
            // After recreation, such as a rotation, resumes from the position stored in
            // onSaveInstanceState.
            videoPos = savedInstanceState.getInt(BUNDLE_VIDEO_POS); //get video position
        }

        //Check to get filepath to the videoUrl
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoUrl = extras.getString(BUNDLE_VIDEO_URL);
            // With a null or empty path nothing is loaded or started.
            if (videoUrl != null && !videoUrl.equals(""))
            {

                videoView.setVideoPath(videoUrl);
                MediaController mediaController = new MediaController(VideoActivity.this);
                videoView.setMediaController(mediaController);
                // Seeks before starting so playback resumes where it stopped instead of at zero.
                videoView.seekTo(videoPos);
                videoView.start();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_VIDEO_VIEW_CREATED, (videoView != null));
        // Saves the live position so a recreated activity can pick it up in onCreate.
        outState.putInt(BUNDLE_VIDEO_POS, videoView.getCurrentPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Captured before pausing so onResume can seek back to the same spot.
        videoPos = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, seeking again to the position onCreate already used.
        videoView.seekTo(videoPos);
    }
}
