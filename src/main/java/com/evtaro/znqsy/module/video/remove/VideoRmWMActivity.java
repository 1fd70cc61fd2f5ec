package com.evtaro.znqsy.module.video.remove;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.video.widget.GameView;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Watermark removal on a video: the user drags a box around the watermark on a frame of the video,
 * then saves a copy of the video with that box filled in on every frame.
 */
public class VideoRmWMActivity extends BaseActivityTemp<VideoRmWMPresenter> implements VideoRmWMView, GameView.OnRectListener, View.OnClickListener {

    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";

    private String videoPath;
    private ImageView backBtn;
    private View saveBtn;
    private FrameLayout frameContainer;
    private FrameLayout videoLayer;
    private ImageView videoFrame;
    private GameView rmWmView;

    public static void start(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, VideoRmWMActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, videoPath);
        activity.startActivity(intent);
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
        backBtn = findViewById(R.id.back_btn);
        saveBtn = findViewById(R.id.save_btn);
        frameContainer = findViewById(R.id.frame_container);
        videoLayer = findViewById(R.id.video_layer);
        videoFrame = findViewById(R.id.video_frame);
        rmWmView = findViewById(R.id.rm_wm_view);
    }

    @Override
    protected void setupView() {
        backBtn.setImageResource(R.drawable.arrow_left_white);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_URI);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            ToastUtil.showMessage(getString(R.string.text_file_parsing_error));
            finish();
            return;
        }
        videoPath = path;
    }

    @Override
    protected void setListeners() {
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        rmWmView.setOnRectListener(this);
        if (videoPath != null) {
            getPresenter().init(videoPath);
        }
    }

    @Override
    public void showFrame(String framePath, final int videoWidth, final int videoHeight) {
        try (FileInputStream in = new FileInputStream(framePath)) {
            videoFrame.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            ToastUtil.showMessage(getString(R.string.text_file_parsing_error));
            finish();
            return;
        }
        frameContainer.post(new Runnable() {
            @Override
            public void run() {
                // The frame and the box layer get the frame's shape, as large as the space allows,
                // so a box on the layer maps straight onto the video.
                float scale = Math.min(frameContainer.getWidth() * 1f / videoWidth, frameContainer.getHeight() * 1f / videoHeight);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(videoWidth * scale),
                        Math.round(videoHeight * scale), Gravity.CENTER);
                videoLayer.setLayoutParams(params);
            }
        });
    }

    @Override
    public void endRect(Rect rect, int showWidth, int showHeight) {
        // A tap or a tiny drag draws no box.
        if (Math.abs(rect.width()) > 5 && Math.abs(rect.height()) > 5) {
            getPresenter().setRect(rect, showWidth, showHeight);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.save_btn) {
            getPresenter().removeWaterMark();
        }
    }
}
