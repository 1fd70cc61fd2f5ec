/*
 * Screen that hosts the box-drawing layer over a video frame and passes the user's box and the
 * save action on to its presenter. The inherited base screen supplies layout loading, view lookup,
 * listener setup and the save trigger through the hooks overridden here.
 */
package com.evtaro.znqsy.module.video.remove;

import android.app.Activity;
import android.graphics.Rect;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.video.VideoWMActivity;
import com.evtaro.znqsy.module.video.widget.GameView;

/**
 * Watermark removal on a video: the user drags a box around the watermark on a frame of the video,
 * then saves a copy of the video with that box filled in on every frame.
 */
public class VideoRmWMActivity extends VideoWMActivity<VideoRmWMPresenter> implements GameView.OnRectListener {

    private GameView rmWmView;

    public static void start(Activity activity, String videoPath) {
        start(activity, VideoRmWMActivity.class, videoPath);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_rm_wm;
    }

    @Override
    protected VideoRmWMPresenter createPresenter() {
        return new VideoRmWMPresenter(this);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The box layer has to be looked up here because setListeners below attaches this screen
        // to it.
        rmWmView = findViewById(R.id.rm_wm_view);
    }

    @Override
    protected void setListeners() {
        rmWmView.setOnRectListener(this);
        super.setListeners();
    }

    @Override
    public void endRect(Rect rect, int showWidth, int showHeight) {
        // A tap or a tiny drag draws no box.
        if (Math.abs(rect.width()) > 5 && Math.abs(rect.height()) > 5) {
            getPresenter().setRect(rect, showWidth, showHeight);
        }
    }

    @Override
    protected void onSave() {
        // If no box has been set yet, the presenter only shows a message.
        getPresenter().removeWaterMark();
    }
}
