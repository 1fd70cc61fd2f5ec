/*
 * Captures Android view drawing as a layer. initEffects creates an external texture with a
 * SurfaceTexture and a Surface over it, and ViewLayerRelativeLayout draws views into that Surface
 * through lockCanvas and unlockCanvas. On the render thread, isFrameReady and drawFrame latch the
 * newest canvas content with updateTexImage. applyAnimations then copies it into a
 * CanvasFrameBuffer, and draw places that texture on the DrawPad with the layer's transform.
 */
package com.lansosdk.box;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.view.Surface;

import com.lansosdk.LanSongFilter.LanSongFilter;

/**
 * 该图层用于显示 view的图层. 该View图层,可自由的在DrawPad的背景上移动和缩放.
 * <p>
 * 配合ViewLayerRelativeLayout使用, 绑定后在ViewLayerRelativeLayout中绘制的view会输出到该图层.
 */
public class ViewLayer extends Layer implements SurfaceTexture.OnFrameAvailableListener {

    private final DrawBuffer vertexData = new DrawBuffer(GLConstants.VIEW_VERTEX);
    private final Object renderLock = new Object();
    /**
     * Multiplier that updateLayout applies to the base size.
     */
    private float scale = 1.0f;
    private int[] textureIds = new int[1];
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Position in DrawPad pixels with y measured from the bottom; setPosition flips the caller's y
     * into this form.
     */
    private float positionX;
    private float positionY;

    private float[] textureMatrix;
    private float[] projectionMatrix = new float[16];
    private volatile boolean surfaceReady = false;
    private CanvasFrameBuffer colorTexture = null;
    private Canvas canvas;
    private boolean initialized = false;

    /**
     * 图层构造方法
     * @param width drawPad背景图尺寸，用于设置图层绘制在背景上/图层混合效果
     * @param height
     * @param updateMode 更新模式
     */
    public ViewLayer(int width, int height, LanSongFilter filter, DrawPadUpdateMode updateMode) {
        super(width, height, filter, updateMode);
        this.transform = new LayerRenderer(vertexData);
    }

    /**
     * Read by the setRotate variants; a negative factor mirrors the image on that axis.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    /**
     * 判断矫正后的缩放系数.
     */
    final private boolean isScaleValid(){
        // Both factors must have a magnitude greater than 0 and at most 1.
        return (Math.abs(scaleX   )<=1 &&  Math.abs(scaleX)>0 )  && (Math.abs(scaleY)<=1 && Math.abs(scaleY)>0);
    }


    private void updateLayout()
    {
        // Half the shorter pad side, times scale, becomes the shorter layer side, and the other
        // side follows the pad's aspect ratio. For example, a 720x1280 pad with scale 1 gives
        // minsize 360 and aspect 0.5625, so the layer is 360x640.
        float minsize = Math.min(sizeWidth, sizeHeight) * scale * 0.5f;

        float aspect = (float) sizeWidth / sizeHeight;
        int viewW;
        int viewH;

        // configure transform
        if (aspect < 1) {
            // Height > Width, scale along height
            viewH = Math.round(minsize / aspect);
            viewW = Math.round(minsize);
        } else {
            viewW = Math.round(aspect * minsize);
            viewH = Math.round(minsize);
        }

        this.transform.setSize(viewW, viewH);
        this.transform.setPosition(positionX, positionY);
    }

    /**
     * 创建需要用到的内容.渲染的帧数据来自Surface.
     */
    @Override
    protected final int initEffects() {
        super.initEffects();
        textureMatrix =  new float[16];

        // Creates the external texture by hand and sets its filtering and wrap parameters; the
        // Surface built on it is what lockCanvas draws into.
        int[] mTextureIds = new int[1];
        GLHelper.glActiveTexture(33984);
        GLHelper.glGenTextures(1, mTextureIds, 0);
        GLHelper.glBindTexture(36197, mTextureIds[0]);
        GLHelper.glTexParameterf(36197, 10241, 9729.0f);
        GLHelper.glTexParameterf(36197, 10240, 9729.0f);
        GLHelper.glTexParameteri(36197, 10242, 33071);
        GLHelper.glTexParameteri(36197, 10243, 33071);
        textureIds[0] = mTextureIds[0];

        if (textureIds[0] > 0) {
            surfaceTexture = new SurfaceTexture(textureIds[0]);
            // The buffer size matches the pad, so canvas pixels map one to one onto the layer.
            surfaceTexture.setDefaultBufferSize(sizeWidth, sizeHeight);
            surface = new Surface(surfaceTexture);
        }

        // Projection, centre position and layout are set only the first time, so a repeated
        // initEffects keeps the earlier position and scale.
        if (sizeWidth > 0 && sizeHeight > 0) { // 创建的时候,把图片的位置调整到中心点
            if ( !initialized) {
                initialized=true;
                Matrix.orthoM(projectionMatrix,0, 0, sizeWidth, 0, sizeHeight, -1, 1);
                positionX = sizeWidth/2.0f;
                positionY = sizeHeight/2.0f;

                updateLayout();
            }

            // The colour buffer, unlike the transform setup, is recreated on every initEffects.
            colorTexture = new CanvasFrameBuffer(sizeWidth, sizeHeight);
            layerWidth = sizeWidth;
            layerHeight = sizeHeight;
        }


        applyEffects();

        // Setting surfaceReady and notifying under renderLock releases a thread waiting in
        // isReady, so this stays the last step.
        synchronized (this.renderLock) {
            surfaceReady = true;
            this.renderLock.notify();
        }
        return 0;
    }

    /**
     * 释放资源.
     */
    @Override
    protected final void release() {
        super.release();
        if (surface != null) {
            surface.release();
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
        }

        surface = null;
        surfaceTexture = null;

        if (textureIds[0] > 0) {
            GLHelper.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = 0;
        }

        if(colorTexture!=null){
            this.colorTexture.release();
            this.colorTexture=null;
        }
    }

    @Override
    protected final boolean isReady() {
        synchronized (renderLock) {
            // Waits until initEffects has set the flag; returns at once if it already has.
            while (!surfaceReady) {
                try {
                    renderLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return surfaceReady;
    }

    /**
     * 应用动画信息.<br>
     * 把surface对应的纹理绘制在colorTexture上.
     */
    @Override
    protected final void applyAnimations() {
        // Copies the surface texture into colorTexture only when drawable; otherwise the previous
        // texture id is kept.
        if (canDraw()) {
            this.transform.drawToBuffer(colorTexture, textureIds[0]);
            this.setTextureId(colorTexture.getTextureId());
        }
        super.applyAnimations();
    }

    /**
     * 把getTextureId()对应的纹理绘制到DrawPad上.
     */
    @Override
    protected final void draw() {
        if (canDraw()) {
            this.transform.drawSurfaceLayer(layerEffects,getTextureId() , projectionMatrix, textureMatrix, null);
        }
    }

    /**
     * Clears the whole canvas with PorterDuff CLEAR so each frame starts transparent. If locking
     * fails, it logs and returns null. Every call must be followed by unlockCanvas.
     */
    protected final Canvas lockCanvas(){
       canvas = null;
        if (surface != null) {
            try { // lock canvas, and make it totally transparent.
                canvas = surface.lockCanvas(null);
                Paint mPaint = new Paint();
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPaint(mPaint);
            } catch (Exception ex) {
                LSOLog.e("error while rendering view to gl: ", ex);
            }
        }
        return canvas;
    }

    @Override
    protected final void drawFrame() {
        // Locks on the SurfaceTexture object itself while latching the frame.
        synchronized (surfaceTexture) {
            this.surfaceTexture.updateTexImage();
            this.surfaceTexture.getTransformMatrix(textureMatrix);
        }
    }
    @Override
    protected final boolean isDrawable() {
        return true;
    }

    @Override
    protected final boolean isFrameReady() {
        // Latches the newest view frame on every check and always reports ready, so the render
        // loop never waits on this layer.
        if (!canDraw()) {
            return true;
        }
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(textureMatrix);
        return true;
    }

    @Override
    protected final void applyPendingSwitch() {
        super.applyPendingSwitch();
    }

    protected final void unlockCanvas() {
        if (canvas != null && surface != null) {
            surface.unlockCanvasAndPost(canvas);
        }
        canvas=null;
    }

    /**
     * Frames are pulled in isFrameReady and drawFrame, so this callback does nothing.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    /**
     * 移动layer在drawPad上的输出的x,y
     * @param positionX the X position offset
     * @param positionY the Y position offset
     */
    @Override
    public void setPosition(float positionX, float positionY) {
        // Flips y because the projection puts the origin at the bottom-left. For example, y = 100
        // on a pad 1280 pixels high becomes 1180.
        this.positionX = positionX;
        this.positionY = sizeHeight - positionY;
        this.transform.setPosition(this.positionX, this.positionY);
    }

    /**
     * 旋转修正背景.
     * @param n 旋转角度
     */
    @Override
    public void setRotate(float n) {
        this.transform.setRotation(n);
    }

    /**
     * 旋转背景图,使之放正
     */
    public void setRotate0() {
       // Applies only when isScaleValid holds; otherwise the call changes nothing.
       if(isScaleValid()){
           this.transform.setRotation(0);
           this.transform.setScaleFactor(scaleX, scaleY);
       }
    }

    public void setRotate180() {
        if(isScaleValid()) {
            this.transform.setRotation(0);
            // Turns the image 180 degrees by negating both scale factors instead of rotating.
            this.transform.setScaleFactor(-scaleX, -scaleY);
        }
    }

    public void setRotate270() {
        if(isScaleValid()) {
            this.transform.setRotation(270);
            // Rotates and also swaps and negates the scale factors; the same pair is used for 90
            // degrees.
            this.transform.setScaleFactor(-scaleY, -scaleX);
        }
    }

    public void setRotate90() {
        if(isScaleValid()){
            this.transform.setRotation(90);
            this.transform.setScaleFactor(-scaleY, -scaleX);
        }
    }

    @Override
    public void setScale(float scale) {

        // Rebuilds the size from the pad dimensions rather than multiplying the current size.
        this.scale = scale;
        updateLayout();
    }
}
