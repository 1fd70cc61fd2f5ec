/*
 * Stand-in for the "imaging" picture editor's IMGView (me.kareluo.imaging, never published to
 * Maven): the editing surface. It shows the picture fitted into the view and, depending on the
 * mode, paints doodles or mosaic with the finger, or lets the user move a clip frame that doClip
 * applies (with the rotation chosen by doRotate). Text and picture stickers are its children. All
 * edits are kept in the picture's own pixels, and saveBitmap draws them into a new bitmap of the
 * clipped, rotated picture at full resolution.
 */
package me.kareluo.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.core.IMGText;

public class IMGView extends FrameLayout {

    /** One finished or running stroke, in picture pixels. */
    private static final class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_BOTTOM = 8;
    private static final int EDGE_ALL = 15;

    private Bitmap mImage;
    private BitmapShader mMosaicShader;
    private IMGMode mMode = IMGMode.NONE;
    private int mPenColor = Color.RED;

    /** Applied clip and rotation (degrees, a multiple of 90). */
    private final RectF mClip = new RectF();
    private int mRotate;
    /** Clip and rotation being chosen while in CLIP mode. */
    private final RectF mPendingClip = new RectF();
    private int mPendingRotate;

    private final List<Stroke> mDoodles = new ArrayList<>();
    private final List<Stroke> mMosaics = new ArrayList<>();
    private Stroke mCurrentStroke;
    private float mLastX;
    private float mLastY;
    private int mDragEdges;

    /** Picture pixels to view pixels, and back. */
    private final Matrix mDisplayMatrix = new Matrix();
    private final Matrix mInverseMatrix = new Matrix();
    private float mDisplayScale = 1f;
    private final RectF mDisplayRect = new RectF();

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mDensity = context.getResources().getDisplayMetrics().density;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mShadePaint.setColor(Color.parseColor("#99000000"));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap image) {
        mImage = image;
        mDoodles.clear();
        mMosaics.clear();
        mMode = IMGMode.NONE;
        mRotate = 0;
        mClip.set(0, 0, image.getWidth(), image.getHeight());
        // The mosaic is the picture shrunk by the block size and drawn back without filtering.
        int block = Math.max(8, Math.min(image.getWidth(), image.getHeight()) / 40);
        Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / block),
                Math.max(1, image.getHeight() / block), true);
        mMosaicShader = new BitmapShader(small, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix local = new Matrix();
        local.setScale(image.getWidth() / (float) small.getWidth(), image.getHeight() / (float) small.getHeight());
        mMosaicShader.setLocalMatrix(local);
        updateDisplay();
    }

    public IMGMode getMode() {
        return mMode;
    }

    public void setMode(IMGMode mode) {
        if (mode == null || mode == mMode) {
            return;
        }
        if (mode == IMGMode.CLIP) {
            mPendingClip.set(mClip);
            mPendingRotate = mRotate;
        }
        mMode = mode;
        // Stickers are hidden while the clip frame is being moved.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(mode == IMGMode.CLIP ? View.INVISIBLE : View.VISIBLE);
        }
        mCurrentStroke = null;
        updateDisplay();
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void undoDoodle() {
        if (!mDoodles.isEmpty()) {
            mDoodles.remove(mDoodles.size() - 1);
            invalidate();
        }
    }

    public boolean isDoodleEmpty() {
        return mDoodles.isEmpty();
    }

    public boolean isMosaicEmpty() {
        return mMosaics.isEmpty();
    }

    public void undoMosaic() {
        if (!mMosaics.isEmpty()) {
            mMosaics.remove(mMosaics.size() - 1);
            invalidate();
        }
    }

    public void addStickerText(IMGText text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        addSticker(new IMGStickerTextView(getContext(), text), 1f / mDisplayScale);
    }

    public void addStickerImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // A picture sticker starts at no more than a third of the shorter side of the picture.
        RectF out = outputRect(mClip, mRotate);
        float limit = Math.min(out.width(), out.height()) / 3f;
        float scale = Math.min(1f, limit / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        addSticker(new IMGStickerImageView(getContext(), bitmap), scale);
    }

    private void addSticker(IMGStickerView sticker, float imgScale) {
        if (mImage == null) {
            return;
        }
        // New stickers land in the middle of what is shown.
        float[] centre = {mClip.centerX(), mClip.centerY()};
        sticker.mImgX = centre[0];
        sticker.mImgY = centre[1];
        sticker.mImgScale = imgScale;
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sticker.layoutSelf();
        if (mMode == IMGMode.CLIP) {
            sticker.setVisibility(View.INVISIBLE);
        }
        requestLayout();
        invalidate();
    }

    void onStickerMoved(IMGStickerView sticker, float dx, float dy) {
        float[] vector = {dx, dy};
        mInverseMatrix.mapVectors(vector);
        sticker.mImgX += vector[0];
        sticker.mImgY += vector[1];
        placeSticker(sticker);
    }

    public void cancelClip() {
        if (mMode == IMGMode.CLIP) {
            setMode(IMGMode.NONE);
        }
    }

    public void doClip() {
        if (mMode == IMGMode.CLIP) {
            mClip.set(mPendingClip);
            mRotate = mPendingRotate;
            setMode(IMGMode.NONE);
        }
    }

    public void resetClip() {
        if (mImage == null) {
            return;
        }
        if (mMode == IMGMode.CLIP) {
            mPendingClip.set(0, 0, mImage.getWidth(), mImage.getHeight());
            mPendingRotate = 0;
        } else {
            mClip.set(0, 0, mImage.getWidth(), mImage.getHeight());
            mRotate = 0;
        }
        updateDisplay();
    }

    /**
     * Turns the picture a quarter to the left.
     */
    public void doRotate() {
        if (mMode == IMGMode.CLIP) {
            mPendingRotate = (mPendingRotate + 270) % 360;
        } else {
            mRotate = (mRotate + 270) % 360;
        }
        updateDisplay();
    }

    /**
     * The edited picture: the applied clip and rotation of the original with its mosaic, doodles and
     * stickers drawn in, at the original's resolution. Null before a picture is set.
     */
    public Bitmap saveBitmap() {
        if (mImage == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        RectF out = outputMatrix(mClip, mRotate, matrix);
        Bitmap result = Bitmap.createBitmap(Math.max(1, Math.round(out.width())),
                Math.max(1, Math.round(out.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.concat(matrix);
        drawLayers(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IMGStickerView) {
                IMGStickerView sticker = (IMGStickerView) child;
                View content = sticker.getContentView();
                if (content == null) {
                    continue;
                }
                if (content.getWidth() == 0 || content.getHeight() == 0) {
                    sticker.layoutSelf();
                }
                canvas.save();
                canvas.translate(sticker.mImgX, sticker.mImgY);
                canvas.scale(sticker.mImgScale, sticker.mImgScale);
                canvas.translate(-content.getWidth() / 2f, -content.getHeight() / 2f);
                sticker.drawContent(canvas);
                canvas.restore();
            }
        }
        return result;
    }

    /**
     * The picture's own layers in picture pixels: the picture, the mosaic, then the doodles.
     */
    private void drawLayers(Canvas canvas) {
        canvas.drawBitmap(mImage, 0, 0, mBitmapPaint);
        for (Stroke stroke : mMosaics) {
            drawMosaic(canvas, stroke);
        }
        for (Stroke stroke : mDoodles) {
            drawDoodle(canvas, stroke);
        }
    }

    private void drawMosaic(Canvas canvas, Stroke stroke) {
        mStrokePaint.setShader(mMosaicShader);
        mStrokePaint.setFilterBitmap(false);
        mStrokePaint.setColor(Color.BLACK);
        mStrokePaint.setStrokeWidth(stroke.width);
        canvas.drawPath(stroke.path, mStrokePaint);
        mStrokePaint.setShader(null);
    }

    private void drawDoodle(Canvas canvas, Stroke stroke) {
        mStrokePaint.setShader(null);
        mStrokePaint.setColor(stroke.color);
        mStrokePaint.setStrokeWidth(stroke.width);
        canvas.drawPath(stroke.path, mStrokePaint);
    }

    /**
     * Maps picture pixels of the region, turned by rotate degrees, onto a bitmap whose top left
     * corner is the origin; returns that bitmap's bounds.
     */
    private static RectF outputMatrix(RectF region, int rotate, Matrix matrix) {
        matrix.reset();
        matrix.postTranslate(-region.left, -region.top);
        matrix.postRotate(rotate);
        RectF mapped = new RectF(0, 0, region.width(), region.height());
        Matrix turn = new Matrix();
        turn.setRotate(rotate);
        turn.mapRect(mapped);
        matrix.postTranslate(-mapped.left, -mapped.top);
        mapped.offsetTo(0, 0);
        return mapped;
    }

    private static RectF outputRect(RectF region, int rotate) {
        return outputMatrix(region, rotate, new Matrix());
    }

    private void updateDisplay() {
        if (mImage == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        boolean clipping = mMode == IMGMode.CLIP;
        RectF region = clipping ? new RectF(0, 0, mImage.getWidth(), mImage.getHeight()) : mClip;
        RectF out = outputMatrix(region, clipping ? mPendingRotate : mRotate, mDisplayMatrix);
        if (width > 0 && height > 0) {
            float margin = clipping ? 24 * mDensity : 0;
            float scale = Math.min((width - 2 * margin) / out.width(), (height - 2 * margin) / out.height());
            mDisplayScale = scale > 0 ? scale : 1f;
            mDisplayMatrix.postScale(mDisplayScale, mDisplayScale);
            mDisplayMatrix.postTranslate((width - out.width() * mDisplayScale) / 2f,
                    (height - out.height() * mDisplayScale) / 2f);
        } else {
            mDisplayScale = 1f;
        }
        mDisplayMatrix.invert(mInverseMatrix);
        mDisplayMatrix.mapRect(mDisplayRect, region);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof IMGStickerView) {
                placeSticker((IMGStickerView) getChildAt(i));
            }
        }
        invalidate();
    }

    /**
     * Puts a sticker's centre on its picture point and scales and turns it like the picture.
     */
    private void placeSticker(IMGStickerView sticker) {
        float[] centre = {sticker.mImgX, sticker.mImgY};
        mDisplayMatrix.mapPoints(centre);
        int w = sticker.getMeasuredWidth();
        int h = sticker.getMeasuredHeight();
        int left = Math.round(centre[0] - w / 2f);
        int top = Math.round(centre[1] - h / 2f);
        sticker.layout(left, top, left + w, top + h);
        sticker.setPivotX(w / 2f);
        sticker.setPivotY(h / 2f);
        float scale = sticker.mImgScale * mDisplayScale;
        sticker.setScaleX(scale);
        sticker.setScaleY(scale);
        sticker.setRotation(mMode == IMGMode.CLIP ? mPendingRotate : mRotate);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDisplay();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IMGStickerView) {
                placeSticker((IMGStickerView) child);
            } else {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImage == null) {
            return;
        }
        canvas.save();
        if (mMode != IMGMode.CLIP) {
            canvas.clipRect(mDisplayRect);
        }
        canvas.concat(mDisplayMatrix);
        drawLayers(canvas);
        if (mCurrentStroke != null) {
            if (mMode == IMGMode.MOSAIC) {
                drawMosaic(canvas, mCurrentStroke);
            } else {
                drawDoodle(canvas, mCurrentStroke);
            }
        }
        canvas.restore();
        if (mMode == IMGMode.CLIP) {
            drawClipFrame(canvas);
        }
    }

    private void drawClipFrame(Canvas canvas) {
        RectF frame = new RectF();
        mDisplayMatrix.mapRect(frame, mPendingClip);
        float w = getWidth();
        float h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, mShadePaint);
        canvas.drawRect(0, frame.bottom, w, h, mShadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mShadePaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, mShadePaint);
        mFramePaint.setStrokeWidth(mDensity);
        canvas.drawRect(frame, mFramePaint);
        // Thirds lines and thick corners, as in most croppers.
        for (int i = 1; i < 3; i++) {
            float x = frame.left + frame.width() * i / 3f;
            float y = frame.top + frame.height() * i / 3f;
            canvas.drawLine(x, frame.top, x, frame.bottom, mFramePaint);
            canvas.drawLine(frame.left, y, frame.right, y, mFramePaint);
        }
        float corner = 16 * mDensity;
        mFramePaint.setStrokeWidth(3 * mDensity);
        canvas.drawLine(frame.left, frame.top, frame.left + corner, frame.top, mFramePaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + corner, mFramePaint);
        canvas.drawLine(frame.right, frame.top, frame.right - corner, frame.top, mFramePaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + corner, mFramePaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + corner, frame.bottom, mFramePaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - corner, mFramePaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - corner, frame.bottom, mFramePaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - corner, mFramePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While painting or clipping, touches go to the picture even over a sticker.
        return mMode != IMGMode.NONE || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mImage == null) {
            return false;
        }
        switch (mMode) {
            case DOODLE:
            case MOSAIC:
                return onPaintTouch(event);
            case CLIP:
                return onClipTouch(event);
            // In this mode, the library's IMGView zooms the picture with two fingers and pans it
            // with one. This stub has no gestures here, so touches only reach FrameLayout and the
            // picture stays fitted to the view.
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean onPaintTouch(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        mInverseMatrix.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Line widths are set on screen (doodle 4dp, mosaic 24dp) and kept in picture pixels.
                boolean mosaic = mMode == IMGMode.MOSAIC;
                mCurrentStroke = new Stroke(mPenColor, (mosaic ? 24 : 4) * mDensity / mDisplayScale);
                mCurrentStroke.path.moveTo(point[0], point[1]);
                mLastX = point[0];
                mLastY = point[1];
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStroke != null) {
                    mCurrentStroke.path.quadTo(mLastX, mLastY, (mLastX + point[0]) / 2f, (mLastY + point[1]) / 2f);
                    mLastX = point[0];
                    mLastY = point[1];
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mCurrentStroke != null) {
                    // A tap leaves a dot.
                    mCurrentStroke.path.lineTo(point[0] + 0.1f, point[1] + 0.1f);
                    (mMode == IMGMode.MOSAIC ? mMosaics : mDoodles).add(mCurrentStroke);
                    mCurrentStroke = null;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mCurrentStroke = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private boolean onClipTouch(MotionEvent event) {
        RectF frame = new RectF();
        mDisplayMatrix.mapRect(frame, mPendingClip);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * mDensity;
                mDragEdges = 0;
                if (y > frame.top - slop && y < frame.bottom + slop) {
                    if (Math.abs(x - frame.left) < slop) {
                        mDragEdges |= EDGE_LEFT;
                    } else if (Math.abs(x - frame.right) < slop) {
                        mDragEdges |= EDGE_RIGHT;
                    }
                }
                if (x > frame.left - slop && x < frame.right + slop) {
                    if (Math.abs(y - frame.top) < slop) {
                        mDragEdges |= EDGE_TOP;
                    } else if (Math.abs(y - frame.bottom) < slop) {
                        mDragEdges |= EDGE_BOTTOM;
                    }
                }
                if (mDragEdges == 0 && frame.contains(x, y)) {
                    mDragEdges = EDGE_ALL;
                }
                mLastX = x;
                mLastY = y;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveClipFrame(frame, x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                return true;
            default:
                mDragEdges = 0;
                return true;
        }
    }

    private void moveClipFrame(RectF frame, float dx, float dy) {
        if (mDragEdges == 0) {
            return;
        }
        RectF bounds = new RectF();
        mDisplayMatrix.mapRect(bounds, new RectF(0, 0, mImage.getWidth(), mImage.getHeight()));
        if (mDragEdges == EDGE_ALL) {
            dx = Math.max(bounds.left - frame.left, Math.min(bounds.right - frame.right, dx));
            dy = Math.max(bounds.top - frame.top, Math.min(bounds.bottom - frame.bottom, dy));
            frame.offset(dx, dy);
        } else {
            float min = 48 * mDensity;
            if ((mDragEdges & EDGE_LEFT) != 0) {
                frame.left = Math.max(bounds.left, Math.min(frame.right - min, frame.left + dx));
            }
            if ((mDragEdges & EDGE_RIGHT) != 0) {
                frame.right = Math.min(bounds.right, Math.max(frame.left + min, frame.right + dx));
            }
            if ((mDragEdges & EDGE_TOP) != 0) {
                frame.top = Math.max(bounds.top, Math.min(frame.bottom - min, frame.top + dy));
            }
            if ((mDragEdges & EDGE_BOTTOM) != 0) {
                frame.bottom = Math.min(bounds.bottom, Math.max(frame.top + min, frame.bottom + dy));
            }
        }
        mInverseMatrix.mapRect(mPendingClip, frame);
        if (!mPendingClip.intersect(0, 0, mImage.getWidth(), mImage.getHeight())) {
            mPendingClip.set(0, 0, mImage.getWidth(), mImage.getHeight());
        }
        invalidate();
    }
}
