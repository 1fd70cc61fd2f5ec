/*
 * Mirrors the typed text into a draggable preview over the inherited videoLayer and keeps the
 * preview inside that layer while it is dragged. On save it redraws the preview at the video's
 * resolution and hands the picture and its corner position, in video pixels, to the presenter's
 * addWaterMark.
 */
package com.evtaro.znqsy.module.video.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.video.VideoWMActivity;
import com.seldarel.commonlib.utils.toast.ToastUtil;

/**
 * Adds a text watermark to a video: the user types the text, drags it into place on a frame of the
 * video, then saves a copy of the video with the text on every frame.
 */
public class VideoAddWMActivity extends VideoWMActivity<VideoAddWMPresenter> {

    /**
     * The draggable preview, and also the view that onSave draws into the watermark bitmap.
     */
    private TextView wmTextView;
    private EditText wmTextEdit;
    /**
     * Last raw screen position of the finger; raw coordinates are used because the view moves
     * under the finger, so coordinates local to the view would shift on every move.
     */
    private float touchX;
    private float touchY;

    public static void start(Activity activity, String videoPath) {
        start(activity, VideoAddWMActivity.class, videoPath);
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
        super.findViews();
        wmTextView = findViewById(R.id.wm_text_view);
        wmTextEdit = findViewById(R.id.wm_text_edit);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setListeners() {
        // Each edit copies the whole text to the preview; empty text hides it, and onSave also
        // refuses empty text.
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
                    // Returning true for DOWN is what makes the view receive the MOVE events that
                    // follow.
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // New position is the current one plus the finger's move since the last
                        // event: a view at x 50 whose finger goes from raw 300 to 310 is asked to
                        // go to 60, then the touch point is updated so the next step is measured
                        // from 310.
                        moveText(v.getX() + event.getRawX() - touchX, v.getY() + event.getRawY() - touchY);
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;
                    default:
                        return true;
                }
            }
        });
        super.setListeners();
    }

    private void moveText(float x, float y) {
        // The limits are floored at 0, so a preview larger than the layer is pinned at its top
        // left corner; with a 720 wide layer and a 200 wide text, x 600 becomes 520.
        float maxX = Math.max(0, videoLayer.getWidth() - wmTextView.getWidth());
        float maxY = Math.max(0, videoLayer.getHeight() - wmTextView.getHeight());
        wmTextView.setX(Math.max(0, Math.min(maxX, x)));
        wmTextView.setY(Math.max(0, Math.min(maxY, y)));
    }

    /**
     * Draws the text as it is shown, enlarged to the video's scale, and hands it with its place on
     * the video to the presenter.
     */
    @Override
    protected void onSave() {
        // Any zero width here would give a zero or unbounded scale, or a zero-sized bitmap.
        if (TextUtils.isEmpty(wmTextEdit.getText()) || videoWidth <= 0 || videoLayer.getWidth() <= 0
                || wmTextView.getWidth() <= 0) {
            ToastUtil.showMessage(getString(R.string.text_no_operation));
            return;
        }
        // One factor for both axes, taken from widths alone: a 1920 wide video shown 960 wide
        // gives 2, so a 200 x 50 preview at (100, 30) becomes a 400 x 100 bitmap placed at (200,
        // 60).
        float scale = videoWidth * 1f / videoLayer.getWidth();
        // Math.max keeps each side at least 1, since Bitmap.createBitmap rejects a size of 0.
        Bitmap watermark = Bitmap.createBitmap(Math.max(1, Math.round(wmTextView.getWidth() * scale)),
                Math.max(1, Math.round(wmTextView.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(watermark);
        // Scaling the canvas before drawing renders the text sharply at video resolution instead
        // of enlarging screen pixels.
        canvas.scale(scale, scale);
        wmTextView.draw(canvas);
        getPresenter().addWaterMark(watermark, Math.round(wmTextView.getX() * scale), Math.round(wmTextView.getY() * scale));
    }
}
