/*
 * Shows a video layer whose frames come from an MvDecoder given two file paths; the first file's
 * media info fixes the layer size, pad size and duration. updateVideoFrame pulls the decoder's
 * current RGBA pixel buffer and timestamp and uploads the pixels into textureId3. applyAnimations
 * hands that texture to the base layer, and draw renders it through a ColorFilter with an
 * orthographic projection. initEffects must run first; it sets frameReady, which isReady waits on
 * for up to 500 ms. Once the decoder reports finished, later updates return the last timestamp
 * without uploading.
 */
package com.lansosdk.box;

import android.opengl.GLES30;
import android.opengl.Matrix;

import java.nio.IntBuffer;

/**
 * 双通道MV图层, 传入两个视频文件的媒体信息.
 */

public class AEMVLayer extends Layer {
    private final DrawBuffer glHelper = new DrawBuffer(GLConstants.DEFAULT_VERTICES);

    /**
     * Filter the texture is drawn through; it is created in initEffects and released in release.
     */
    private ColorFilter frameBuffer;
    private final Object frameLock = new Object();
    private int textureId3 = -1;
    private float[] mvpMatrix = new float[16];
    /**
     * Latest RGBA pixels from the decoder, uploaded as a layerWidth x layerHeight image.
     */
    private IntBuffer pixelBuffer = null;
    private volatile boolean frameReady = false;
    /**
     * Timestamp in microseconds of the last pulled frame, -1 before any frame.
     */
    private long timestampUs = -1;
    /**
     * Latched true once the decoder reports finished; updateVideoFrame then stops pulling and
     * uploading.
     */
    private boolean reachedEnd = false;
    private boolean finished = false;
    private MvDecoder mediaDecoder = null;
    private long durationUs;
    protected BoxMediaInfo mediaInfo;
    private String firstPath;
    private String secondPath;

    public AEMVLayer(BoxMediaInfo video1, BoxMediaInfo video2) {
        firstPath = video1.filePath;
        secondPath = video2.filePath;

        // Layer and pad both take the first video's size, so the quad fills the whole pad.
        transform = new LayerRenderer(glHelper);
        layerWidth = video1.vWidth;
        layerHeight = video1.vHeight;
        mediaInfo = video1;
        padWidth = layerWidth;
        padHeight = layerHeight;
        // vDuration is in seconds, so 2.5 gives 2500000 us.
        durationUs = (long) (video1.vDuration * 1000000f);

        mediaDecoder = new MvDecoder(firstPath, secondPath);
        mediaDecoder.prepare();
    }

    @Override
    protected final int initEffects() {

        super.initEffects();

        // Projection, size and filter are set up only for a positive layer size; otherwise
        // frameBuffer stays null, but frameReady is still signalled.
        if (layerWidth > 0 && layerHeight > 0) {
            frameBuffer = new ColorFilter();
            Matrix.orthoM(mvpMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
            transform.setSize(padWidth, padHeight);
            transform.setCenter(padWidth / 2.f, padHeight / 2.f);
        }
        applyEffects();

        synchronized (frameLock) {
            frameReady = true;
            // Wakes one thread blocked in isReady.
            frameLock.notify();
        }
        return GLES30.GL_NO_ERROR;
    }

    @Override
    protected final void release() {
        super.release();
        if (mediaDecoder != null) {
            mediaDecoder.release();
            mediaDecoder = null;
        }
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    @Override
    protected final boolean isReady() {

        synchronized (frameLock) {
            try {
                // This is a single timed wait. After a timeout the current frameReady value,
                // possibly false, is returned without any log.
                if (!frameReady) {
                    frameLock.wait(500);
                }
            } catch (Exception e) {
                LSOLog.e("mvlayer  init timeout...");
            }
        }
        return frameReady;
    }

    @Override
    protected final void applyAnimations() {
        super.applyAnimations();
        // Passes whatever textureId3 holds, which stays -1 until updateVideoFrame has run.
        setTextureId(textureId3);
    }

    @Override
    protected final void draw() {
        // A -1 texture means no frame has been uploaded yet; in that case only an error is logged.
        if (getTextureId() != -1) {
            transform.draw(frameBuffer, mvpMatrix, getTextureId());
        } else {
            LSOLog.e("mvlayer  draw error. id:" + textureId3);
        }
    }

    /**
     * 返回解码的时间戳, 如果返回的是-1, 表示没有
     */
    protected final long updateVideoFrame() {
        // After the end, the last timestamp is returned without touching the decoder or the
        // texture.
        if (reachedEnd) {
            return this.timestampUs;
        }
        if (mediaDecoder != null) {
            pixelBuffer = mediaDecoder.getFrameBuffer();
            timestampUs = mediaDecoder.getTimestampUs();

            if (mediaDecoder.isFinished()) {
                reachedEnd = true;
            }
        }
        // The GL calls below need the layer's GL context to be current on the calling thread.
        int[] texture = new int[1];
        int width = layerWidth;
        int height = layerHeight;
        IntBuffer pixelBuf = pixelBuffer;
        int textureId = textureId3;
        // The first call allocates the texture with linear filtering and edge clamping and fills
        // it with texImage2D. Later calls overwrite the same storage with texSubImage2D, so the
        // size must stay layerWidth x layerHeight.
        if (textureId == -1) {
            GLHelper.genTextures(1, texture, 0);
            GLHelper.bindTexture(GLES30.GL_TEXTURE_2D, texture[0]);
            GLHelper.texParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
            GLHelper.texParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
            GLHelper.texParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
            GLHelper.texParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
            GLHelper.texImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixelBuf);

        } else {
            GLHelper.bindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLHelper.texSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixelBuf);
            texture[0] = textureId;
        }
        textureId3 = texture[0];

        return timestampUs;
    }

    @Override
    protected final void drawFrame() {
        // no operation needed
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

    /**
     * Length of the first video in microseconds.
     */
    protected final long getDurationUs() {
        return durationUs;
    }

    @Override
    protected final void disable() {
        // Sets the flag read by isDisabled; the decoder is kept until release.
        synchronized (this) {
            finished = true;
        }
    }

    @Override
    protected final boolean isDisabled() {
        return finished;
    }

    /**
     * 文件解码是否完成
     */
    protected final boolean isDecodeFinished() {

        // With no decoder, as after release, decoding counts as finished.
        return mediaDecoder != null ? mediaDecoder.isFinished() : true;

    }
}
