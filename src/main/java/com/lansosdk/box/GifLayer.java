/*
 * Shows an animated GIF as a layer by decoding frames with the native GifDecoder into an int
 * buffer and uploading that buffer to a GL texture. The constructors read the GIF size, allocate
 * one int per pixel and decode the first frame straight away. initEffects builds the renderer and
 * projection, then wakes threads blocked in isReady. Frames advance along two paths: advanceFrame
 * paces on the layer's currentTimeUs and decodes on the calling thread, while isDrawable paces on
 * the wall clock and hands decoding to a single-thread executor. Decoder calls, uploads and
 * decoder release all share frameLock, and decoded times keep increasing across loops.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lansosdk.LanSongAe.utils.ResourceUtils;
import com.lansosdk.LanSongFilter.LanSongFilter;

import java.nio.IntBuffer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * GIF 动画效果的层.
 */

public class GifLayer extends Layer {

    /**
     * Quad geometry handed to the LayerRenderer that initEffects creates.
     */
    private final DrawBuffer drawBuffer = new DrawBuffer(GLConstants.DEFAULT_SHAPE);
    /**
     * Guards ready; isReady waits on it and initEffects notifies it.
     */
    private final Object lock = new Object();

    private BoxMediaInfo mediaInfo;
    /**
     * One worker thread, so scheduled frame tasks never run concurrently with each other.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    /**
     * Task bound to this layer; isDrawable schedules it on the executor after each upload.
     */
    private GifFrameTask frameTask = new GifFrameTask(this);
    private ScheduledFuture future;

    private float[] matrix = new float[16];
    /**
     * Stays -1 until the first upload; uploadTexture creates the texture then and refills it on
     * later calls.
     */
    private int textureId6 = -1;
    private boolean firstFrame = true;
    /**
     * Holds the latest decoded frame, one int per pixel; it stays null if the media info could not
     * be prepared.
     */
    IntBuffer frameBuffer = null;
    /**
     * Time of the frame waiting in frameBuffer, with loopOffset added, so it keeps rising when the
     * GIF restarts.
     */
    long decodedPts = 0;
    /**
     * Sum of the last frame's pts at each wrap to the start.
     */
    long loopOffset = 0;
    long lastFramePts = 0;
    private volatile boolean ready = false;

    /**
     * True while a decode has been requested and not yet finished, so only one decode is requested
     * at a time.
     */
    boolean decoding;
    private String gifPath = null;
    private boolean matrixReady = false;
    /**
     * startTimeUs and lastTimeUs pace isDrawable on the wall clock; firstTimeUs and baseTimeUs
     * pace advanceFrame, with firstTimeUs -1 meaning no frame has been shown yet.
     */
    private long startTimeUs = 0;
    private long lastTimeUs = 0;
    private long firstTimeUs = -1;
    private long baseTimeUs = 0;

    /**
     * Serializes decoding into frameBuffer, texture uploads and freeing the decoder.
     */
    Object frameLock = new Object();
    long decoderHandle;

    /**
     * If the media info cannot be prepared, the layer keeps the size it was given, frameBuffer
     * stays null and decoderHandle stays 0.
     */
    public GifLayer(String filename, int layerWidth, int layerHeight, LanSongFilter effectFilter, final DrawPadUpdateMode updateMode) {
        super(layerWidth, layerHeight, effectFilter, updateMode);
        
        gifPath = null;//因为是用户设定的, 所以我们不删除它
        mediaInfo = new BoxMediaInfo(filename);
        if (mediaInfo.prepare()) {
            this.layerWidth = mediaInfo.vWidth;
            this.layerHeight = mediaInfo.vHeight;

            frameBuffer = IntBuffer.allocate(this.layerWidth * this.layerHeight);
            decoderHandle = GifDecoder.decoderInit(filename);
            decodedPts = GifDecoder.decoderFrame(decoderHandle, -1, frameBuffer.array());
        }
    }

    public GifLayer(Context context, int resourceId, int layerWidth, int layerHeight, LanSongFilter effectFilter, DrawPadUpdateMode updateMode) {
        super(layerWidth, layerHeight, effectFilter, updateMode);
        // The resource is copied to a file whose path is kept so that release deletes the copy.
        gifPath = ResourceUtils.copyToFile(context, resourceId);
        mediaInfo = new BoxMediaInfo(gifPath);
        if (mediaInfo.prepare()) {
            this.layerWidth = mediaInfo.vWidth;
            this.layerHeight = mediaInfo.vHeight;

            frameBuffer = IntBuffer.allocate(this.layerWidth * this.layerHeight);
            decoderHandle = GifDecoder.decoderInit(gifPath);
            decodedPts = GifDecoder.decoderFrame(decoderHandle, -1, frameBuffer.array());
        } else {
            LSOLog.e("GifLayer::  res File is error , info:" + mediaInfo.toString());
        }
    }

    // 把IntBuffer中的像素上传到纹理; textureId为-1时新建纹理.
    private static int uploadTexture(IntBuffer pixels, int width, int height, int textureId) {
        // When a texture id is given it is refilled and returned unchanged; width and height must
        // fit inside the size it was created with, or texSubImage2D fails.
        int[] texture = new int[1];
        if (textureId == -1) {
            GLHelper.genTextures(1, texture, 0);
            GLHelper.bindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
            GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
            GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
            GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);
            // Storage is allocated once here; every later frame goes through texSubImage2D
            // instead.
            GLHelper.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        } else {
            GLHelper.bindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLHelper.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            texture[0] = textureId;
        }
        return texture[0];
    }

    @Override
    protected final int initEffects() {
        super.initEffects();
        transform = new LayerRenderer(drawBuffer);
        
        if (canvasWidth > 0 && canvasHeight > 0 && layerWidth > 0 && layerHeight > 0) {
            if (!matrixReady) {
                // The orthographic projection uses canvas pixel coordinates, and the layer is
                // centred at its native size.
                Matrix.orthoM(matrix, 0, 0, canvasWidth, 0, canvasHeight, -1, 1);
                transform.setPosition(canvasWidth / 2f, canvasHeight / 2f);
                transform.setSize(layerWidth, layerHeight);
                // For example, a 400x200 GIF gives ratio 0.5 and a texture scale of (1, 1), a
                // 200x400 GIF gives (1, 1), and a square 300x300 GIF gives (2, 1).
                if (layerWidth > layerHeight) {
                    float ratio = layerHeight / (float) layerWidth;
                    transform.setTextureScale(1f, ratio * 2);
                } else {
                    float ratio = layerWidth / (float) layerHeight;
                    transform.setTextureScale(ratio * 2, 1f);
                }
                // Set only when canvas and layer sizes are both positive; until then draw and
                // setScale do nothing.
                matrixReady = true;
            }
        }
        applyEffects();

        // Wakes every thread blocked in isReady, which also stops blocking on any later call.
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
        return 0;
    }

    @Override
    protected final void release() {
        // The copied resource file is deleted, the pending task is cancelled without interrupting
        // one already running, and the executor stops accepting work. The decoder is freed last,
        // under frameLock, so any decode or upload in this class that holds the lock finishes
        // first.
        super.release();
        if (gifPath != null) {
            FileUtil2.deleteFile(gifPath);
            gifPath = null;
        }
        
        if (future != null) {
            future.cancel(false);
            future = null;
        }
        executor.shutdown();
        synchronized (frameLock) {

            if (decoderHandle != 0) {
                GifDecoder.decoderRelease(decoderHandle);
                decoderHandle = 0;
            }
        }
        
    }

    /**
     * Waits until initEffects() has run, and returns at once if it already ran.
     */
    @Override
    protected final boolean isReady() {
        synchronized (lock) {
            while (!ready) {
                // An interrupt is swallowed and waiting resumes, so only initEffects ends the
                // wait.
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
        }
        return ready;
    }

    @Override
    protected final void applyAnimations() {
        // The newest uploaded texture is handed to the base class before its animations run.
        setTextureId(textureId6);
        super.applyAnimations();
    }

    @Override
    protected final void draw() {
        // Nothing is drawn until the first upload has produced a texture.
        if (canDraw() && matrixReady) {
            if (textureId6 != -1) {
                transform.draw(layerEffects, matrix, getTextureId(), null);
            }
        }
    }

    /**
     * Shows a frame once the layer time has caught up with it. pts is the gap since the last shown
     * frame: below 0 it becomes 0, and above 10,000,000 µs it becomes 1,000,000. For example, with
     * decodedPts 100000, baseTimeUs 0 and a frame shown at currentTimeUs 0, a call at 50000 waits,
     * because 100000 - 50000 is not under 1000. A call at 100500 uploads and moves firstTimeUs to
     * 100500 and baseTimeUs to 100000.
     */
    protected final void advanceFrame() {
        if (!canDraw()) {
            return;
        }
        long pts = decodedPts;
        boolean upload = false;
        if (firstTimeUs == -1) {
            firstTimeUs = currentTimeUs;
            upload = true;
        } else {
            pts -= baseTimeUs;
            if (pts < 0) {
                pts = 0;
            } else if (pts != 0 && pts > 10000000) {
                pts = 1000000;
            }
            long elapsed = currentTimeUs - firstTimeUs;
            long diff = pts - elapsed;
            if (elapsed > pts || Math.abs(diff) < 1000) {
                firstTimeUs = currentTimeUs;
                baseTimeUs += pts;
                upload = true;
            }
        }
        if (upload) {
            if (frameBuffer != null) {
                synchronized (frameLock) {
                    textureId6 = uploadTexture(frameBuffer, layerWidth, layerHeight, textureId6);

                    if (firstFrame) {
                        notifyAvailable();
                        firstFrame = false;
                    }
                }
            } else {
                LSOLog.e("GifLayer framebuffer===null");
            }

            // Decodes the next frame on the calling thread right after the upload, under
            // frameLock.
            if (!decoding) {
                decoding = true;
                if (decoderHandle != 0) {
                    synchronized (frameLock) {
                        pts = GifDecoder.decoderFrame(decoderHandle, -1, frameBuffer.array());

                        // At the end the decoder restarts from the first frame, and the previous
                        // last-frame pts is added to loopOffset. For example, if the last frame is
                        // at 500000 and the restarted frame returns 100000, decodedPts becomes
                        // 600000.
                        if (GifDecoder.decoderIsEnd(decoderHandle)) {
                            pts = GifDecoder.decoderFrame(decoderHandle, 0, frameBuffer.array());
                            loopOffset += lastFramePts;
                        }
                        lastFramePts = pts;

                        decodedPts = loopOffset + pts;
                        decoding = false;
                    }
                }
            }
        }
    }

    @Override
    protected final void drawFrame() {
    }

    @Override
    protected final boolean isDrawable() {
        // Paces on the wall clock. The gap between decodedPts and lastTimeUs is clamped (below 0
        // becomes 0, above 10,000,000 µs becomes 5,000,000), and the frame uploads once the clock
        // reaches startTimeUs plus the gap minus 100 µs. For example, a frame shown at 1,000,000
        // µs with the next frame 80000 µs later uploads from 1,079,900 µs on. It always returns
        // true.
        if (canDraw()) {
            long pts = decodedPts;// 将要显示的帧时间
            boolean upload = false;
            if (startTimeUs != 0) {
                long elapsed = pts - lastTimeUs;
                if (elapsed < 0) {
                    elapsed = 0;
                }else if(elapsed!=0&&elapsed>10000000){
                    elapsed=5000000;
                }

                elapsed += startTimeUs;

                
                long curent = System.nanoTime() / 1000;
                if (curent < (elapsed - 100)) {
                    upload = false;
                } else {
                    startTimeUs = System.nanoTime() / 1000;
                    lastTimeUs = pts;
                    upload = true;
                }
            } else {
                startTimeUs = System.nanoTime() / 1000;
                lastTimeUs = pts;
                upload = true;
            }
            if (upload) {
                if (frameBuffer != null) {
                    synchronized (frameLock) {
                        textureId6 = uploadTexture(frameBuffer, layerWidth, layerHeight, textureId6);

                        if (firstFrame) {
                            notifyAvailable();
                            firstFrame = false;
                        }
                    }
                } else {
                    LSOLog.e("GifLayer framebuffer===null");
                }
                if (!decoding) {
                    executor.remove(frameTask);
                    decoding = true;
                    // After each upload the next decode is queued on the executor with zero delay,
                    // unless one is already pending.
                    future = executor.schedule(frameTask, 0, TimeUnit.MILLISECONDS);
                }
            }
        }
        return true;
    }

    @Override
    protected final boolean isFrameReady() {
        // Always true; readiness is handled by the pacing in isDrawable and advanceFrame.
        return true;
    }

    @Override
    protected final void applyPendingSwitch() {
       super.applyPendingSwitch();
    }

    @Override
    public void setScale(float scale) {
        // The size is computed from the GIF's pixel size, so a 200x100 GIF at scale 1.5 becomes
        // 300x150. Before initEffects sets matrixReady the call is ignored.
        if (matrixReady) {
            float width = layerWidth * scale;
            float height = layerHeight * scale;
            transform.setSize(width, height);
        }
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        if (matrixReady) {
            float width = layerWidth * scaleX;
            float height = layerHeight * scaleY;
            transform.setSize(width, height);
        }
    }
}
