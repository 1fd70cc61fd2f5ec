/*
 * Plays a list of videos as full-screen vertical pages, one per swipe. The list and the start
 * index come from the intent extras videoList and videoPosition. The RecyclerView is laid out by
 * ViewPagerLayoutManager, whose page callbacks start playback in the first attached child and stop
 * it in the child being released. mHandler closes the activity when it receives what 0, and it is
 * exposed through getmHandler so other code holding the activity can request that.
 */
package privavo.com.android.vidlike.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.adapter.VerciatlVideoAdapter;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.view.MyVideoView;
import privavo.com.android.vidlike.view.OnViewPagerListener;
import privavo.com.android.vidlike.view.ViewPagerLayoutManager;

import java.util.ArrayList;

import oversea.com.android.app.core.log.LogPool;

public class VerticalVideoActivity extends Activity {
    private static final String TAG = "OverSeaLog_VerticalVideoActivity";
    private ArrayList<FileInfoEntity> entities;
    private ViewPagerLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private VerciatlVideoAdapter adapter;
    /**
     * Start index read from the intent, or 0 if the extra is absent.
     */
    private int mPosition;
    private int mSelectPosition;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // The isFinishing check keeps repeated what-0 messages from calling finish again.
                if (!isFinishing()) {
                    VerticalVideoActivity.this.finish();
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vercital_video_play);
        initView();
        setListener();
    }

    /**
     * 初始化布局，设置LayoutManager，设置适配器
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_video_list);
        mLayoutManager = new ViewPagerLayoutManager(VerticalVideoActivity.this, OrientationHelper.VERTICAL);
        entities = getIntent().getParcelableArrayListExtra("videoList");
        mPosition = getIntent().getIntExtra("videoPosition", 0);
        adapter = new VerciatlVideoAdapter(VerticalVideoActivity.this, entities);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // Jumps straight to the chosen video without scrolling through the earlier pages.
        mRecyclerView.scrollToPosition(mPosition);
    }

    /**
     * 设置监听器，监听滑动状态的改变
     */
    private void setListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                playVideo();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Moving forward (isNext true) releases child 0 and moving back releases child 1;
                // the adapter position is only logged.
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                LogPool.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                mSelectPosition = position;
                playVideo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //播放当前视频
        playVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 释放正在播放的视频资源
     */
    private void releaseVideo(int index) {
        // stopPlayback ends the VideoView's playback, and fading the thumbnail back to full
        // opacity covers the stopped frame.
        View itemView = mRecyclerView.getChildAt(index);
        if (itemView != null) {
            MyVideoView videoView = itemView.findViewById(R.id.vv_video_play);
            ImageView imgThumb = itemView.findViewById(R.id.vv_video_background);
            videoView.stopPlayback();
            imgThumb.animate().alpha(1.0f).start();
        }
    }

    /**
     * 播放当前视频
     */
    private void playVideo() {
        View itemView = null;
        LogPool.d(TAG, "mRecyclerView.childCount = " + mRecyclerView.getChildCount());
        // Always plays child 0, the first view currently attached to the RecyclerView.
        itemView = mRecyclerView.getChildAt(0);
        if (itemView != null) {
            final MyVideoView videoView = itemView.findViewById(R.id.vv_video_play);
            final ImageView imgThumb = itemView.findViewById(R.id.vv_video_background);
            // A one-element array lets the anonymous listener store the MediaPlayer it receives.
            final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
            videoView.start();
            // The thumbnail stays over the video until the player reports its first info event,
            // then fades out over 200 ms. Returning false leaves the event unhandled.
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    mediaPlayer[0] = mp;
                    imgThumb.animate().alpha(0f).setDuration(200).start();
                    return false;
                }
            });
        }
    }

    public Handler getmHandler() {
        return mHandler;
    }
}
