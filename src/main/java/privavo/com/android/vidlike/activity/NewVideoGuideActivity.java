/*
 * Plays a single bundled guide video in a vertically paged RecyclerView and waits for the user to
 * move on. The layout manager's callbacks start playback of the attached page and record the
 * current position. An upward swipe on the last page opens AppMainActivity, and a tap on the
 * permission banner opens PermissionActivity; both routes finish this screen. Other components can
 * post to mHandler, reached through getmHandler: message 9 carrying the first guide video's Uri
 * shows the swipe hint, and message 0 closes the screen.
 */
package privavo.com.android.vidlike.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.adapter.VerciatlVideoAdapter;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.PermissionHelper;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.view.MyVideoView;
import privavo.com.android.vidlike.view.OnViewPagerListener;
import privavo.com.android.vidlike.view.ViewPagerLayoutManager;

import java.util.ArrayList;

import oversea.com.android.app.core.log.LogPool;

public class NewVideoGuideActivity extends Activity implements View.OnClickListener {

    private static String TAG = "OverSeaLog_"+NewVideoGuideActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private VerciatlVideoAdapter adapter;
    private ViewPagerLayoutManager mLayoutManager;
    private View mPremissionLayout;

    private boolean isFirst = true;
    /**
     * Set by onPageSelected before playback starts and read by dispatchTouchEvent to decide
     * whether the user is on the last page.
     */
    private int mPosition;
    private boolean hasPlayAniamtion;

    private View mAnimationLayout;
    private ImageView mAniamtionImg;
    private ArrayList<FileInfoEntity> entities;
    /**
     * The callback returns false, so after a case is handled the Handler's own handleMessage still
     * runs. Codes other than 9 and 0 fall through with no effect.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    if (msg.obj != null && msg.obj instanceof Uri) {
                        Uri videoUri = (Uri) msg.obj;
                        // Only the paths are compared, so two Uris with the same path but
                        // different schemes or authorities still match.
                        if (videoUri != null && FileUtil.getNewGuideVideoOneUri().getPath().equals(videoUri.getPath())&&!hasPlayAniamtion) {
                            startAniamtion();
                        }
                    }
                    break;
                case 0:
                    if(!isFinishing()){
                        finish();
                    }

                    break;
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide);

        initData();
        initView();
        setListener();
        // Screen height in pixels, taken after the view and listener setup has finished.
        height = getResources().getDisplayMetrics().heightPixels;

    }

    private void initData() {
        entities = new ArrayList<>();
        // The list holds exactly one entry, so the last page index is 0 and a swipe on the only
        // page counts as a swipe on the last page.
        entities.add(initLocalEntity(FileUtil.getNewGuideVideoOneUri()));
    }

    /**
     * Both overloads build an entry with guide status 1. The Uri version also asks FileUtil for a
     * thumbnail from the video; the String version sets only the path.
     */
    private FileInfoEntity initLocalEntity(Uri uri) {
        FileInfoEntity entity = new FileInfoEntity();
        entity.setGuideStatus(1);
        entity.setFilePath(uri.getPath());
        FileUtil.getVideoThumbnailByUri(this,entity, uri);
        return entity;
    }

    private FileInfoEntity initLocalEntity(String path) {
        FileInfoEntity entity = new FileInfoEntity();
        entity.setGuideStatus(1);
        entity.setFilePath(path);
        return entity;
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.userguide_video_list);
        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        adapter = new VerciatlVideoAdapter(this, entities);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);


        mPremissionLayout = findViewById(R.id.userguide_premission_layout);
        // The banner is shown only when the overlay permission is missing and the API level is 20
        // or above. On API 19 it stays hidden whatever the permission state.
        if (!PermissionHelper.checkCanDrawOverlaysPer(this) && Build.VERSION.SDK_INT > 19) {
            mPremissionLayout.setVisibility(View.VISIBLE);
        } else {
            mPremissionLayout.setVisibility(View.GONE);
        }
        mPremissionLayout.setOnClickListener(this);

        mAnimationLayout = findViewById(R.id.userguide_animation_layout);
        mAniamtionImg = (ImageView) findViewById(R.id.userguide_animation_img);

        // While the hint layer is showing, it consumes every touch by always returning true. A
        // press dismisses it.
        mAnimationLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAnimationLayout.setVisibility(View.GONE);
                    if (mAnimationDrawable != null) {
                        tryRecycleAnimationDrawable(mAnimationDrawable);
                    }
                }
                return true;
            }
        });
    }

    private void setListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // Once the layout manager reports that its setup is complete, the first page
                // starts playing and an analytics event is logged.
                playVideo();

                UmengEvent.event(getApplicationContext(), "VD_049");
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                LogPool.e(TAG,"释放位置:"+position+" 下一页:"+isNext);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // The position is stored before playVideo so that a swipe released after this
                // point is checked against the page now showing.
                mPosition = position;
                playVideo();
            }
        });
    }

    private int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at a
        // density of 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Holds the raw Y of the last ACTION_DOWN rather than a distance; ACTION_UP subtracts its own
     * Y from it.
     */
    private float dy;
    private int height;

    /**
     * An upward swipe on the last page opens the main screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogPool.e(TAG, "dispatchTouchEvent:" + ev.getAction()+",mPosition = "+mPosition);
        switch (ev.getAction()){
            case MotionEvent.ACTION_UP:
                LogPool.e(TAG, "dispatchTouchEvent:"+"ACTION_UP."+ev.getY());
                // A swipe counts as upward when the finger rises more than 50 pixels, for example
                // down at 800 and up at 700 gives 100. Events are always passed on to super
                // afterwards, so the RecyclerView still receives the whole gesture.
                if (dy-ev.getY()>50){
                    //手指上滑
                    if(mPosition == entities.size()-1){
                        startActivity(new Intent(NewVideoGuideActivity.this,AppMainActivity.class));
                        overridePendingTransition(R.anim.enter_from_bottom,R.anim.exit_from_top);
                        UmengEvent.event(getApplicationContext(), "VD_052");
                        finish();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                LogPool.e(TAG, "dispatchTouchEvent:"+"ACTION_DOWN."+ev.getY());
                dy = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private AnimationDrawable mAnimationDrawable;

    /**
     * Shows the finger swipe hint animation.
     */
    private void startAniamtion() {
        // Guards against the views being absent from the layout. The finger image is loaded anew
        // each time the hint is shown.
        if (mAniamtionImg != null && mAnimationLayout != null) {
            mAnimationLayout.setVisibility(View.VISIBLE);
            mAniamtionImg.setImageResource(R.drawable.finger);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.finger_anim);
            mAniamtionImg.startAnimation(animation);
        }

    }

    /**
     * index is a child index among the RecyclerView's attached views, not an adapter position. If
     * no child is there, the method returns without doing anything. Otherwise it stops the video
     * and fades the cover image back to full opacity.
     */
    private void releaseVideo(int index) {
        View itemView = mRecyclerView.getChildAt(index);
        if (itemView == null) {
            return;
        }
        final MyVideoView videoView = (MyVideoView)
                itemView.findViewById(R.id.vv_video_play);
        final ImageView imgBackgroud = (ImageView) itemView.findViewById(R.id.vv_video_background);
        videoView.stopPlayback();
        imgBackgroud.animate().alpha(1).start();
    }

    /**
     * Plays the first attached child, not the child at mPosition. The cover image stays visible
     * until the player's first info callback, whatever its code, and then fades out over 200 ms.
     */
    private void playVideo() {
        LogPool.d(TAG, "mRecyclerView.childCount = "+mRecyclerView.getChildCount());
        View itemView = mRecyclerView.getChildAt(0);
        if (itemView==null){
            return;
        }
        final MyVideoView videoView = (MyVideoView) itemView.findViewById(R.id.vv_video_play);
        final ImageView imgPlay = (ImageView) itemView.findViewById(R.id.vv_video_background);
        videoView.start();
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals, yet it must store the player it receives.
        MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                mediaPlayer[0] = mp;
                imgPlay.animate().alpha(0).setDuration(200).start();
                return false;
            }
        });
    }

    /**
     * Gives other components a way to post messages 9 and 0 handled above.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userguide_premission_layout:
                // This screen is finished after the new activity is started, so pressing back from
                // the permission screen does not come back here.
                startActivity(new Intent(NewVideoGuideActivity.this, PermissionActivity.class));
                UmengEvent.event(getApplicationContext(), "VD_051");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops the frame animation and recycles its bitmaps.
     *
     * @param frameAnim
     */
    private static void tryRecycleAnimationDrawable(AnimationDrawable frameAnim) {
        if (frameAnim != null) {
            frameAnim.stop();
            for (int i = 0; i < frameAnim.getNumberOfFrames(); i++) {
                Drawable frame = frameAnim.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            frameAnim.setCallback(null);
        }
    }

}
