/*
 * Stand-in for the "imaging" picture editor's IMGStickerView (me.kareluo.imaging, never published
 * to Maven): a sticker lying on the picture, made of its content view, a frame and a remove button.
 * It can be dragged; its place (centre) and size are kept in the picture's own pixels, so IMGView
 * can place it whatever the zoom, clip or rotation, and draw its content into the saved picture.
 */
package me.kareluo.imaging.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class IMGStickerView extends ViewGroup {

    /** Centre of the content in picture pixels. */
    float mImgX;
    float mImgY;
    /** Picture pixels per content pixel. */
    float mImgScale = 1f;

    private View mContentView;
    private final TextView mRemoveView;
    private final int mButtonSize;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastRawX;
    private float mLastRawY;

    public IMGStickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mButtonSize = (int) (24 * density);
        mRemoveView = new TextView(context);
        mRemoveView.setText("\u00D7");
        mRemoveView.setTextColor(Color.WHITE);
        mRemoveView.setGravity(Gravity.CENTER);
        mRemoveView.setBackgroundColor(Color.parseColor("#99000000"));
        mRemoveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemove();
            }
        });
        addView(mRemoveView, new LayoutParams(mButtonSize, mButtonSize));

        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(density);
        mFramePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        setWillNotDraw(false);
    }

    /**
     * Puts the sticker's content in place; each kind of sticker calls it once from its constructor.
     */
    protected void setContentView(View contentView) {
        mContentView = contentView;
        addView(contentView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    View getContentView() {
        return mContentView;
    }

    /**
     * Takes the sticker off the picture.
     */
    public void onRemove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mContentView.measure(unspecified, unspecified);
        mRemoveView.measure(MeasureSpec.makeMeasureSpec(mButtonSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mButtonSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(mContentView.getMeasuredWidth() + mButtonSize,
                mContentView.getMeasuredHeight() + mButtonSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pad = mButtonSize / 2;
        mContentView.layout(pad, pad, pad + mContentView.getMeasuredWidth(), pad + mContentView.getMeasuredHeight());
        mRemoveView.layout(0, 0, mButtonSize, mButtonSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pad = mButtonSize / 2;
        canvas.drawRect(pad, pad, pad + mContentView.getWidth(), pad + mContentView.getHeight(), mFramePaint);
    }

    /**
     * Draws only the content (no frame, no button) with its top left corner at the canvas origin.
     */
    void drawContent(Canvas canvas) {
        mContentView.draw(canvas);
    }

    /**
     * Measures and lays the sticker out at its own size, so it can be drawn before any layout pass.
     */
    void layoutSelf() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(getLeft(), getTop(), getLeft() + getMeasuredWidth(), getTop() + getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mLastRawX;
                float dy = event.getRawY() - mLastRawY;
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                if (getParent() instanceof IMGView) {
                    ((IMGView) getParent()).onStickerMoved(this, dx, dy);
                }
                return true;
            default:
                return true;
        }
    }
}
