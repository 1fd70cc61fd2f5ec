/*
 * Reads the extras once in onCreate, picks the URI and hands everything to MyVideoView in one
 * setVideoURI call together with this activity. mProgress carries the position across a pause. It
 * is saved only when the video was playing, then restored and cleared on the next resume, so 0
 * means nothing to restore.
 */
package privavo.com.android.vidlike.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.view.MyVideoView;

import oversea.com.android.app.core.log.LogPool;

/**
 * Plays one video in MyVideoView: the file given in "videoPath" (or the bundled guide video when
 * "isGuideVideo" is set), titled with "name" and carrying its source, size and duration for the
 * player's share and tool buttons. The player's back button closes the screen.
 */
public class VideoPlayActivity extends Activity {

    private static final String TAG = "OverSeaLog_VideoPlayActivity";

    private MyVideoView mVideoView;
    private int mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        mVideoView = findViewById(R.id.video_play_view);
        initData(getIntent());
    }

    private void initData(Intent intent) {
        boolean isGuideVideo = intent.getBooleanExtra(Globals.PARAMS_ISGUIDE_VIDEO, false);
        String videoPath = intent.getStringExtra(Globals.PARAMS_VIDEO_PATH);
        String name = intent.getStringExtra(Globals.PARAMS_VIDEO_NAME);
        String fileSource = intent.getStringExtra(Globals.PARAMS_FILE_SOURCE);
        String fileSize = intent.getStringExtra(Globals.PARAMS_FILE_SIZE);
        // The numeric size, sent beside the text size of PARAMS_FILE_SIZE; it is 0 when absent.
        long fileSizeInt = intent.getLongExtra(Globals.PARAMS_FILE_SIZE_INT, 0L);
        String fileTime = intent.getStringExtra(Globals.PARAMS_FILE_TIME);
        LogPool.d(TAG, "play videoPath:" + videoPath + ", isGuideVideo:" + isGuideVideo);

        Uri uri;
        if (isGuideVideo) {
            uri = FileUtil.getGuideVideoUri();
        } else {
            // An empty or missing path closes the screen before the player is touched. The return
            // is needed because finish does not stop the rest of the method.
            if (TextUtils.isEmpty(videoPath)) {
                ToastUtil.shortToast(getString(R.string.video_play_error));
                finish();
                return;
            }
            // Uri.parse keeps the string as given; a plain file path becomes a URI without a
            // scheme.
            uri = Uri.parse(videoPath);
        }
        mVideoView.setVideoURI(uri, name, fileSource, fileSize, fileSizeInt, fileTime, this);
        mVideoView.setIsGuideVideo(isGuideVideo);
        mVideoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check for a value above 0 also skips the first resume, when nothing has been saved.
        if (mProgress > 0) {
            mVideoView.setVideoProgress(mProgress, true);
            // Cleared so that a later resume, after a pause while not playing, does not seek back
            // again.
            mProgress = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A video already paused by the user leaves mProgress at 0, so it is not moved on return.
        if (mVideoView.isPlaying()) {
            mProgress = mVideoView.getVideoProgress();
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback before onDestory, the same order the pager screen uses.
        mVideoView.stopPlayback();
        mVideoView.onDestory();
    }
}
