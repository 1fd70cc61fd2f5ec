/*
 * Renders frames of an LSOAeDrawable as a layer on the draw pad. An AeFrameSource built in the
 * constructor supplies bitmaps. applyAnimations uploads the current bitmap into a texture, and
 * draw renders it through a LayerRenderer with an orthographic pad projection. initEffects must
 * run first: it sizes the layer to fit the pad and sets frameReady, which isReady waits on for up
 * to 500 ms. Both per-frame methods skip their work before the optional start offset and, unless
 * onLastFrame is set, once decoding has finished.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.lansosdk.LanSongAe.LSOAeDrawable;

import java.util.List;

public class AEJsonLayer extends Layer {
    private final DrawBuffer glHelper = new DrawBuffer(GLConstants.DEFAULT_VERTICES);
    private final Object frameLock = new Object();
    /**
     * Orthographic projection over pad pixel coordinates, filled once in initEffects and passed to
     * every draw.
     */
    private float[] mvpMatrix = new float[16];
    private AeFrameSource aeFrameSource;
    /**
     * Texture holding the latest bitmap; it is -1 until the first bitmap is uploaded, and draw
     * renders nothing while it is -1.
     */
    private int textureId2 = -1;
    protected int videoWidth;
    protected int videoHeight;
    private boolean flushed = false;
    private volatile boolean frameReady = false;

    /**
     * Makes the projection and size setup run only on the first initEffects call that sees a
     * positive pad size.
     */
    private boolean sizeInitialized = false;
    private boolean enabled = true;
    private Object syncLock = new Object();
    private int frameCount = 0;

    /**
     * Pad time in microseconds before which nothing is uploaded or drawn; -1 means no offset.
     */
    private long offsetTimeUs = -1;

    /**
     * When false, updating and drawing stop once the frame source reports decodeFinished; when
     * true they go on.
     */
    private boolean onLastFrame = true;


    public AEJsonLayer(LSOAeDrawable drawable, int videoWidth, int videoHeight) {
        // The frame source is built and prepared at construction, so it exists before initEffects
        // or applyAnimations run.
        super(videoWidth, videoHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        aeFrameSource = new AeFrameSource(drawable,videoWidth,videoHeight);
        aeFrameSource.prepare();
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        flushed = false;
    }

    @Override
    protected final int initEffects() {

        super.initEffects();

        // A new renderer wrapping the shared quad buffer is created on every call.
        transform = new LayerRenderer(glHelper);
        if (padWidth > 0 && padHeight > 0) {
            if (!sizeInitialized) {
                // Maps x from 0 to padWidth and y from 0 to padHeight, with y pointing up, so the
                // sizes and centers set below are in pad pixels.
                Matrix.orthoM(mvpMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
                transform.setCenter(padWidth / 2.f, padHeight / 2.f);
                float targetWidth = videoWidth;
                float targetHeight = videoHeight;
                // shrink to fit the pad while keeping the aspect ratio
                if (padWidth * padHeight < videoWidth * videoHeight) {
                    // Only the areas are compared. For a 720x1280 pad and a 1080x1920 video,
                    // 921600 < 2073600; the video is not wider than tall, so the width becomes
                    // 1080*1280/1920 = 720 and the height becomes 1280.
                    if (videoWidth > videoHeight) {
                        targetHeight = targetHeight * padWidth / targetWidth;
                        targetWidth = padWidth;
                    } else {
                        targetWidth = targetWidth * padHeight / targetHeight;
                        targetHeight = padHeight;
                    }
                }
                if(transform!=null){
                    transform.setSize(targetWidth, targetHeight);
                }
                // The fitted size is truncated to whole pixels.
                layerWidth = (int) targetWidth;
                layerHeight = (int) targetHeight;
                applyEffects();
                sizeInitialized = true;
            }
        }
        applyEffects();
        // Setting frameReady under frameLock and notifying all waiters releases every isReady call
        // blocked in wait.
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notifyAll();
        }
        return GLES30.GL_NO_ERROR;
    }

    @Override
    protected final void release() {
        super.release();
        if (aeFrameSource != null) {
            aeFrameSource.release();
            aeFrameSource = null;
        }
    }

    @Override
    protected final boolean isReady() {

        // Until initEffects has run, the call waits up to 500 ms for a notify on frameLock.
        synchronized (frameLock) {
            try {
                // This is a single timed wait, not a loop. After a timeout or a swallowed
                // interruption the method returns whatever frameReady holds, so callers may see
                // false.
                if (!frameReady) {
                    frameLock.wait(500);
                }
            } catch (Exception e) {
            }
        }
        return frameReady;
    }

    @Override
    protected final void applyAnimations() {
        super.applyAnimations();
        // Before the offset, getBitmap is not called and the texture is left as it was.
        if (offsetTimeUs >= 0 && currentTimeUs < offsetTimeUs) {
            return;
        }
        if (!onLastFrame && aeFrameSource.decodeFinished) {
            return;
        }

        // When getBitmap yields null, textureId2 keeps its previous value, so the last uploaded
        // frame is drawn again.
        Bitmap bitmap = aeFrameSource.getBitmap();
        if (bitmap != null) {
            textureId2 = BitmapTextureLoader.loadTexture(bitmap, textureId2, false);
        }
        setTextureId(textureId2);
    }

    @Override
    protected final void draw() {
        // Uses the same gates as applyAnimations, so drawing stops in exactly the cases where
        // updating stops.
        if (offsetTimeUs >= 0 && currentTimeUs < offsetTimeUs) {
            return;
        }
        if (!onLastFrame && aeFrameSource.decodeFinished) {
            return;
        }
        // Nothing is drawn until the first bitmap has produced a texture.
        if(textureId2 != -1 ){
            transform.draw(layerEffects, mvpMatrix, getTextureId(), null);
        }
    }

    /**
     * 文件解码是否完成
     */
    protected final boolean isDecoderReady() {
        // Returns false once release has cleared the frame source.
        if(aeFrameSource!=null){
            return aeFrameSource.decodeFinished;
        }else
            return false;
    }

    @Override
    protected final void drawFrame() {
        // no operation needed
    }

    public List getAeLayerFrameInfo(int layerIndex) {
        List frames = null;
        // After release this returns null; otherwise the lookup by layer index is delegated to the
        // frame source.
        if (aeFrameSource != null) {
            frames = aeFrameSource.getFrameInfo(layerIndex);
        }
        return frames;
    }

    public LSOAeDrawable getDrawable() {
        return aeFrameSource.drawable;
    }

    @Override
    protected final boolean isDrawable() {
        return true;
    }

    @Override
    protected final boolean isFrameReady() {
        return true;
    }

    @Override
    protected final void applyPendingSwitch() {
        super.applyPendingSwitch();
    }

    @Override
    protected final void startTransform() {
        super.startTransform();
    }

    @Override
    protected final void resetTransform() {
        super.resetTransform();
    }


    /**
     * Negative values are ignored, so once an offset is set it cannot be cleared back to -1
     * through this method.
     */
    public void setOffsetTimeUs(long timeUs){
        if(timeUs>=0){
            offsetTimeUs = timeUs;
        }
    }

    public void setOnLastFrame(boolean isLasted){
        onLastFrame = isLasted;
    }
}
