/*
 * Builds its layout in code rather than from a resource: a black frame with a full-width VideoView
 * centred vertically at wrap-content height. Any space the video leaves stays black.
 */
package privavo.com.android.vidlike.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.ToastUtil;

import oversea.com.android.app.core.log.LogPool;

/**
 * Plays the app's guide video (FileUtil.getGuideVideoUri) full screen, opened from the user guide.
 * The screen closes when the video ends or cannot be played.
 */
public class VideoGuideActivity extends Activity {

    private static final String TAG = "OverSeaLog_VideoGuideActivity";
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        // Gives the standard play, pause and seek controls over the video.
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogPool.e(TAG, "guide video error what:" + what + ", extra:" + extra);
                ToastUtil.shortToast(getString(R.string.video_play_error));
                finish();
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own; the toast and finish take its place.
                return true;
            }
        });
        mVideoView.setVideoURI(FileUtil.getGuideVideoUri());
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when the player reports that it can.
        if (mVideoView.canPause()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts after onPause. On the first resume, just after onCreate, the video may still be
        // preparing and start is called again.
        if (!mVideoView.isPlaying()) {
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player; the view is not used after this.
        mVideoView.stopPlayback();
    }
}
