/*
 * Shows one video: a static helper packs the path and display name into the launching Intent, and
 * onCreate titles the screen with the name, wires the back button to finish, hooks the player's
 * prepared and error callbacks to hide the spinner, and hands the path to the player. Playback
 * then follows the activity lifecycle, starting on each resume, stopping on pause and releasing
 * the player when the activity is destroyed.
 */
package cn.com.vellavia.nightvision.features.mediaviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.base.NavigationActivity;
import cn.com.vellavia.nightvision.features.base.StatusBarUtil;

import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * Plays a video file or URL, titled with its name.
 */
public class VideoPlayerActivity extends NavigationActivity {

    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_NAME = "name";

    private IjkVideoView mVideoView;
    private ProgressBar mProgressBar;

    public static void intentTo(Context context, String path, String name) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        StatusBarUtil.setTranslucentStatus(this);

        mNavigationTitle.setText(getIntent().getStringExtra(EXTRA_NAME));
        mNavigationLeftButton.setImageResource(R.drawable.selector_back);
        mNavigationLeftButton.setVisibility(View.VISIBLE);
        mNavigationLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mProgressBar = findViewById(R.id.video_player_progress_bar);
        mVideoView = findViewById(R.id.video_player_view);
        mVideoView.setOnPreparedListener(new IjkVideoView.IVideoView.OnPreparedListener() {
            @Override
            public void onPrepared(IjkVideoView view) {
                // The spinner stays until the first prepared callback; INVISIBLE keeps its layout
                // space, so the view does not shift.
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
        mVideoView.setOnErrorListener(new IjkVideoView.IVideoView.OnErrorListener() {
            @Override
            public boolean onError(IjkVideoView view, int frameworkError, int implError) {
                mProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(VideoPlayerActivity.this, R.string.video_play_failed, Toast.LENGTH_SHORT).show();
                // Returning true reports the error as handled, with the toast as the only feedback
                // shown.
                return true;
            }
        });
        mVideoView.setVideoPath(getIntent().getStringExtra(EXTRA_PATH));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause means the player is not decoding while the screen is hidden.
        mVideoView.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        mVideoView.release(true);
        super.onDestroy();
    }
}
