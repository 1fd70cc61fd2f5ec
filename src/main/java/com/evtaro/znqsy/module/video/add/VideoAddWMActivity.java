package com.evtaro.znqsy.module.video.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaro.znqsy.R;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Adds a text watermark to a video: the user types the text, drags it into place on a frame of the
 * video, then saves a copy of the video with the text on every frame.
 */
public class VideoAddWMActivity extends BaseActivityTemp<VideoAddWMPresenter> implements VideoAddWMView, View.OnClickListener {

    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";

    private String videoPath;
    private int videoWidth;
    private ImageView backBtn;
    private View saveBtn;
    private FrameLayout frameContainer;
    private FrameLayout videoLayer;
    private ImageView videoFrame;
    private TextView wmTextView;
    private EditText wmTextEdit;
    private float touchX;
    private float touchY;

    public static void start(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, VideoAddWMActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, videoPath);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_add_wm;
    }

    @Override
    protected VideoAddWMPresenter createPresenter() {
        return new VideoAddWMPresenter(this);
    }

    @Override
    protected void findViews() {
        backBtn = findViewById(R.id.back_btn);
        saveBtn = findViewById(R.id.save_btn);
        frameContainer = findViewById(R.id.frame_container);
        videoLayer = findViewById(R.id.video_layer);
        videoFrame = findViewById(R.id.video_frame);
        wmTextView = findViewById(R.id.wm_text_view);
        wmTextEdit = findViewById(R.id.wm_text_edit);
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setListeners() {
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        wmTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                wmTextView.setText(s);
                wmTextView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // The text follows the finger and stays inside the frame.
        wmTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        moveText(v.getX() + event.getRawX() - touchX, v.getY() + event.getRawY() - touchY);
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;
                    default:
                        return true;
                }
            }
        });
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
                // The frame gets its own shape, as large as the space allows, so a place on it
                // maps straight onto the video.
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
            saveWaterMark();
        }
    }

    private void moveText(float x, float y) {
        float maxX = Math.max(0, videoLayer.getWidth() - wmTextView.getWidth());
        float maxY = Math.max(0, videoLayer.getHeight() - wmTextView.getHeight());
        wmTextView.setX(Math.max(0, Math.min(maxX, x)));
        wmTextView.setY(Math.max(0, Math.min(maxY, y)));
    }

    /**
     * Draws the text as it is shown, enlarged to the video's scale, and hands it with its place on
     * the video to the presenter.
     */
    private void saveWaterMark() {
        if (TextUtils.isEmpty(wmTextEdit.getText()) || videoWidth <= 0 || videoLayer.getWidth() <= 0
                || wmTextView.getWidth() <= 0) {
            ToastUtil.showMessage(getString(R.string.text_no_operation));
            return;
        }
        float scale = videoWidth * 1f / videoLayer.getWidth();
        Bitmap watermark = Bitmap.createBitmap(Math.max(1, Math.round(wmTextView.getWidth() * scale)),
                Math.max(1, Math.round(wmTextView.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(watermark);
        canvas.scale(scale, scale);
        wmTextView.draw(canvas);
        getPresenter().addWaterMark(watermark, Math.round(wmTextView.getX() * scale), Math.round(wmTextView.getY() * scale));
    }
}
