/*
 * Binds the list, clamps the start index and lets the pager layout manager drive playback through
 * three callbacks. The first layout plays the start page. A selection stops the previous page and
 * plays the new one. A release stops the page that scrolled off. mCurrentPosition is the only
 * shared state: it names the page whose player the lifecycle methods pause and tear down. Players
 * are always found through the layout manager's attached views, so a page that is not laid out is
 * skipped without error.
 */
package privavo.com.android.vidlike.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.adapter.LocalVideoDetailListAdapter;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.view.MyVideoView;
import privavo.com.android.vidlike.view.OnViewPagerListener;
import privavo.com.android.vidlike.view.ViewPagerLayoutManager;

import java.util.ArrayList;

import oversea.com.android.app.core.log.LogPool;

/**
 * Full-screen vertical pager over the local videos passed in "localVideoList", opened at the
 * index given as a String in "currentClickPosition". Each page is a MyVideoView bound by
 * LocalVideoDetailListAdapter; the page that snaps into view plays, the one leaving stops.
 * "action_key" tells the adapter where the list comes from (3: the reversed videos).
 */
public class ShowLocalVideoDetailsActivity extends Activity {

    private static final String TAG = "OverSeaLog_ShowLocalVideoDetailsActivity";

    private RecyclerView mRecyclerView;
    private ViewPagerLayoutManager mLayoutManager;
    private LocalVideoDetailListAdapter mAdapter;
    private int mCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_local_video_details);
        initView();
        setListener();
    }

    private void initView() {
        ArrayList<FileInfoEntity> videoList = getIntent().getParcelableArrayListExtra("localVideoList");
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        try {
            // getStringExtra returns null when the extra is missing, and parseInt(null) also
            // throws NumberFormatException. So a missing extra and a non-numeric one both fall
            // back to the first page.
            mCurrentPosition = Integer.parseInt(getIntent().getStringExtra("currentClickPosition"));
        } catch (NumberFormatException e) {
            mCurrentPosition = 0;
        }
        // An index outside the list goes to 0; for example "7" with a 5-item list gives 0. With an
        // empty list every value becomes 0, and playVideo later finds no view and returns.
        if (mCurrentPosition < 0 || mCurrentPosition >= videoList.size()) {
            mCurrentPosition = 0;
        }
        int currentType = getIntent().getIntExtra("action_key", 0);
        LogPool.d(TAG, "initView size:" + videoList.size() + ", position:" + mCurrentPosition + ", type:" + currentType);

        mRecyclerView = findViewById(R.id.rv_local_video_detail);
        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        mAdapter = new LocalVideoDetailListAdapter(R.layout.item_local_video_detail, this, currentType);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The data is set before scrollToPosition, so the scroll targets an item that exists.
        mAdapter.setNewData(videoList);
        mRecyclerView.scrollToPosition(mCurrentPosition);
    }

    private void setListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // The start index waits in mCurrentPosition until this first callback, which plays
                // it.
                playVideo(mCurrentPosition);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Stops whichever page the layout manager lets go, whether or not it was the
                // current one.
                releaseVideo(position);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // The old page is stopped only when the index changed. Selecting the same page
                // again just calls play on the same view.
                if (position != mCurrentPosition) {
                    releaseVideo(mCurrentPosition);
                }
                mCurrentPosition = position;
                playVideo(position);
            }
        });
    }

    /**
     * Looks up the page's attached view and returns quietly when the position is not laid out. The
     * info listener is replaced on every call.
     */
    private void playVideo(int position) {
        View itemView = mLayoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        MyVideoView videoView = itemView.findViewById(R.id.videoView);
        final ImageView coverImage = itemView.findViewById(R.id.iv_coverImage);
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The cover fades away once the first frame shows.
                coverImage.animate().alpha(0f).setDuration(200).start();
                // Returning false leaves the event to the player's default handling.
                return false;
            }
        });
        videoView.start();
    }

    /**
     * Stops playback and brings the cover back to full alpha at the default animation duration, so
     * a page scrolled back into view shows its cover until it plays again.
     */
    private void releaseVideo(int position) {
        View itemView = mLayoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        MyVideoView videoView = itemView.findViewById(R.id.videoView);
        ImageView coverImage = itemView.findViewById(R.id.iv_coverImage);
        videoView.stopPlayback();
        coverImage.animate().alpha(1.0f).start();
    }

    /**
     * The player of the page on screen, or null.
     */
    private MyVideoView currentVideoView() {
        View itemView = mLayoutManager.findViewByPosition(mCurrentPosition);
        return itemView == null ? null : (MyVideoView) itemView.findViewById(R.id.videoView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyVideoView videoView = currentVideoView();
        // Pauses only a player that is playing. This class does not restart playback when the
        // screen returns.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyVideoView videoView = currentVideoView();
        // Only the current page is stopped and released with onDestory. Other pages were stopped
        // by releaseVideo as they left.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.onDestory();
        }
    }
}
