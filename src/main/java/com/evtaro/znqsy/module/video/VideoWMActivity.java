package com.evtaro.znqsy.module.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtaro.znqsy.R;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * What the add and remove watermark screens share: the video comes in as EXTRA_IMAGE_URI, a frame
 * of it is shown at the video's shape, back closes the screen and save hands on to onSave.
 */
public abstract class VideoWMActivity<P extends VideoWMPresenter> extends BaseActivityTemp<P> implements VideoWMView, View.OnClickListener {

    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";

    private String videoPath;
    protected int videoWidth;
    private ImageView backBtn;
    private View saveBtn;
    private FrameLayout frameContainer;
    protected FrameLayout videoLayer;
    private ImageView videoFrame;

    protected static void start(Activity activity, Class<? extends VideoWMActivity> screen, String videoPath) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra(EXTRA_IMAGE_URI, videoPath);
        activity.startActivity(intent);
    }

    /** The save button was pressed. */
    protected abstract void onSave();

    @Override
    protected void findViews() {
        backBtn = findViewById(R.id.back_btn);
        saveBtn = findViewById(R.id.save_btn);
        frameContainer = findViewById(R.id.frame_container);
        videoLayer = findViewById(R.id.video_layer);
        videoFrame = findViewById(R.id.video_frame);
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
        if (videoPath != null) {
            getPresenter().init(videoPath);
        }
    }

    @Override
    public void showFrame(String framePath, final int videoWidth, final int videoHeight) {
        this.videoWidth = videoWidth;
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
                // The frame layer gets the frame's shape, as large as the space allows, so a
                // place on it maps straight onto the video.
                float scale = Math.min(frameContainer.getWidth() * 1f / videoWidth, frameContainer.getHeight() * 1f / videoHeight);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(videoWidth * scale),
                        Math.round(videoHeight * scale), Gravity.CENTER);
                videoLayer.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.save_btn) {
            onSave();
        }
    }
}
