/*
 * Records the camera with live layer effects. startDrawPad starts a thread that runs drawLoop and
 * blocks in waitForSignal until that thread reports whether the EGL surface and camera preview
 * came up. Each loop pass applies layer changes queued by other threads and draws every layer to
 * the display surface. When encoding is enabled and a frame has been requested, it redraws the
 * layers onto the encoder surface, timestamped from the mic, the external audio line or a frame
 * counter. Encoder start and segment stop run on helper threads. When the loop ends it releases
 * everything and may merge a temporary video with the recorded music.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 摄像头特效 录制处理
 * <p>
 * 录制摄像头时，能实时预览到所有的特效<BR>
 * <p>
 * 1:setCameraParam函数,设置相机的前后摄像头和滤镜;<BR>
 * 2:(可选)setEncoderEnable函数,设置编码参数，否则只能预览不能录制<BR>
 * 3:setDisplaySurface函数,设置显示界面<BR>
 * 4:startDrawPad()启动摄像头预览<BR>
 * 5:(可选)addBitmapLayer,VideoLayer,GifLayer,MVLayer,CanvasLayer等多层layer<BR>
 * 6:pauseRecordDrawPad/resumeRecordDrawPad函数，暂停恢复<BR>
 * 7:segmentStart开始分段录制,segmentStop结束分段<BR>
 * 8:stopDrawPad,录制结束并释放资源<BR>
 */
public class DrawPadCameraRunnable extends DrawPad implements Runnable {
    /**
     * Guards pendingBottomLayer, pendingTopLayer and pendingLayerOp. The public z-order methods
     * write these fields from any thread, and applyPendingLayers reads and clears them on the draw
     * thread.
     */
    private Object layerLock = new Object();  // bottom/top layer lock
    /**
     * Together with waitSignal this forms a handoff: signalWaiter sets the flag and notifies, and
     * waitForSignal blocks callers of startDrawPad, releaseDrawPad and segmentStop until then.
     */
    private final Object waitLock = new Object();
    /**
     * Static, so it applies to every instance: when true, drawLoop builds the camera layer at
     * 1080x1920 or 1920x1080 instead of the pad size.
     */
    public static boolean forceCamera1080P = false;
    public static boolean forceExtMini = false;
    /**
     * Set at the top of drawLoop. isDrawThread compares against it so that layers added from
     * inside the loop are attached at once instead of queued.
     */
    private Thread drawThread;
    private Thread startThread;    // yuvEncoder启动线程
    private Thread stopThread;    // yuvEncoder停止线程
    private CameraLayer cameraLayer;
    private EglCore eglCore;
    private EglSurface drawSurface;
    private Surface displaySurface = null;
    /**
     * Set only under waitLock by signalWaiter, but callers clear it without the lock before
     * starting the work they wait on, hence volatile.
     */
    private volatile boolean waitSignal = false;

    private boolean mergingAudio = false;                // 检测视频停止时,音频是否在合成.

    private boolean encoderEnabled;
    /**
     * Filled by setEncoderEnable. encoderEnabled is true only when all four are positive. drawLoop
     * may align the width and height when swapSize is set.
     */
    private int encodeWidth, encodeHeight, encodeBitrate, encodeFrameRate;
    /**
     * Non-null from startEncoding until releaseResources. startEncoding refuses to run while it is
     * set, so only one encoder exists per segment.
     */
    private PcmEncoder yuvEncoder = null;
    /**
     * Rescales each encoder timestamp by encodeSpeed. It is created in startEncoding and released
     * with the encoder.
     */
    private SpeedTimer speedTimer = null;
    private float encodeSpeed = 1.0f;

    private Object segmentLock = new Object();
    /**
     * Set by the segmentStop variants. While true, drawLoop starts StopSegmentTask, and
     * startEncoding refuses to start. releaseResources clears it.
     */
    private boolean segmentEnded = false;
    /**
     * Once true, startYuvEncoder writes straight to outputPath instead of a temp file, and
     * drawLoop skips the final merge. releaseDrawPad clears it.
     */
    private boolean segmentActive = false;

    /**
     * EGL surface over the encoder's input surface. It stays null until encoding starts, and
     * drawLoop uses that null to decide whether to launch StartEncodingTask.
     */
    private EglSurface yuvSurface = null;
    private boolean recordMic = false;            // 是否需要录制MIC. 默认不需要
    private float audioVolume = 1.0f;

    private MicLine micLine = null;                // 录制Mic用的

    private Object audioLock = new Object();     // audio line lock
    private AudioLine audioLine = null;            // 录制Mp3用的
    private Mp3Writer mp3Writer = null;

    /**
     * When true, releaseResources only pauses mp3Writer and keeps audioLine, so the next segment
     * continues the music. When false, audioLine is stopped and its file path is kept in
     * musicRecordPath.
     */
    private boolean musicMixing = false;        // 音乐是否需要后期混合.
    private String musicRecordPath = null;

    private boolean cameraFront = false;
    private LanSongFilter cameraFilter = null;

    /**
     * Counts encoded frames. Encoder timestamps are derived from it only when neither a mic nor an
     * audio line is present.
     */
    private long frameIndex = 0;

    private boolean running = false;
    /**
     * Result of the camera and EGL start, written by the draw thread and returned by startDrawPad
     * after the wait.
     */
    private boolean startResult = false;

    private String outputPath = null;
    /**
     * Set only when an external audio line is recorded outside segment mode. The video goes here
     * first and is merged into outputPath after the loop.
     */
    private String tempVideoPath = null;
    private long pendingTimestamp = 0;
    /**
     * Switches waitForSignal between a single timed wait (false) and a loop that waits until
     * signalled (true).
     */
    private boolean encodeStarted = false;

    private DrawPadUpdateMode updateMode = DrawPadUpdateMode.AUTO_FLUSH;
    private Layer pendingBottomLayer = null;    // 放在底部显示的图层,pendingXXX不立即生效,避免在遍历layers时删除引起异常
    private Layer pendingTopLayer = null;        // 放在顶层显示的图层

    /**
     * Holds either a move-to-position request or a two-layer swap, applied once on the next frame.
     */
    private LayerOperation pendingLayerOp = null;        // 调整图层的位置

    private Object filterLock = new Object();
    private Layer switchLayer = null;
    /**
     * 0 means nothing pending, 1 means apply switchFilter, 2 means apply switchFilterList. All
     * four switch fields are guarded by filterLock.
     */
    private int switchMode = 0;
    private ArrayList switchFilterList = null;
    private LanSongFilter switchFilter = null;

    /**
     * Wall-clock milliseconds of the first frame. encodeFrame passes the time elapsed since then,
     * in microseconds, to updateFrameTime.
     */
    private long lastFrameTime = 0;

    /**
     * Nanosecond timestamp of the frame being encoded. lastTimestamp starts at -1 so that a first
     * frame stamped 0 still passes the strictly-increasing check.
     */
    private long frameTimestamp = 0;
    private long lastTimestamp = -1;

    private long audioStartTime = -1;    // 录制音乐开始,pause状态 不计算
    private long audioDelay = 0;         // 音乐稍微延迟(默认0ms)
    /**
     * Like pauseStartTime, this is in microseconds (currentTimeMillis * 1000) and is subtracted
     * from the audio-line timestamp.
     */
    private long pausedDuration = 0;    // 总共pause的累加时间.
    private long pauseStartTime = 0;    // 单次pause的时间


    private boolean fullScreen = false;    // 是否填充全屏.
    /**
     * Period of frameTimer. The default of 40 ms matches 25 fps, and setEncoderEnable recomputes
     * it with integer division, for example 30 fps gives 33 ms.
     */
    private long frameIntervalMs = 1000 / 25;
    private boolean editMode = false;// 是否是编辑模式。


    public DrawPadCameraRunnable(Context context, int pad_w, int pad_h) {
        super(context, pad_w, pad_h);
        // Encoding is marked not started, so waitForSignal starts in its single-wait mode.
        this.encodeStarted = false;
    }

    /***
     * 启动yuvEncoder编码器.
     *
     * @return true表示启动编码器成功, false表示失败
     */
    private boolean startYuvEncoder(int encodeBitrate) {
        // Prepares the encoder's video track at the given bitrate. It returns false when
        // yuvEncoder is null or when prepareVideo throws.
        if (editMode) {
            LayerShader.setEditMode();
        }

        // With an external audio line outside segment mode, the output goes to a fresh temp path
        // that drawLoop later merges. Otherwise it goes directly to outputPath.
        if (yuvEncoder != null) {
            try {
                // 录制外部音频时先编码到临时文件,结束后再与音频合并
                if (audioLine != null && !segmentActive) {
                    tempVideoPath = FileUtil2.newFilePath();
                    yuvEncoder.prepareVideo(encodeWidth, encodeHeight, encodeBitrate, encodeFrameRate, tempVideoPath);
                } else {
                    yuvEncoder.prepareVideo(encodeWidth, encodeHeight, encodeBitrate, encodeFrameRate, outputPath);
                }

                return true;
            } catch (Exception e) {
                LSOLog.e("DrawPad Camera Error.", e);
                // On failure a fresh encoder replaces this one, so the retry starts from a clean
                // state.
                yuvEncoder = new PcmEncoder();
                // Wakes any caller blocked in waitForSignal so a failed prepare does not leave it
                // waiting for the full timeout.
                signalWaiter();
                return false;
            }
        }

        return false;
    }

    /**
     * 更新所有图层
     */
    private void updateLayers(boolean skipFrame) {
        // Holds the layers monitor for the whole pass. skipFrame true, used for the encoder pass,
        // marks each layer to skip before drawing, while false, used for the display pass, marks
        // it for redraw.
        synchronized (layers) {
            for (Layer layer : (ArrayList<Layer>) layers) {
                if (skipFrame) {
                    layer.markSkip();
                } else {
                    layer.markRedraw();
                }
                layer.draw();
            }
        }
    }

    // 判断当前线程是否绘图线程
    private boolean isDrawThread() {
        return (Thread.currentThread() == drawThread);
    }

    /**
     * Set by drawLoop just before it starts StartEncodingTask. While it is true, drawLoop does not
     * draw to the encoder, and joinStartThread waits on the thread.
     */
    boolean startThreadRunning = false;    // 编码器启动线程是否在运行

    /**
     * 启动yuvEncoder编码
     *
     * @return true;设置成功; false;设置失败
     */
    final boolean startEncoding() {
        // Proceeds only when encoding is configured, no encoder exists yet and no segment stop is
        // pending. Otherwise it logs, reports -102, signals and returns false.
        if (encoderEnabled && yuvEncoder == null && !segmentEnded) {
            speedTimer = new SpeedTimer();
            yuvEncoder = new PcmEncoder();

            // Falls back to 75% of the bitrate on failure, for example 4,000,000 then 3,000,000.
            // The failed first attempt already swapped in a fresh PcmEncoder, so the retry starts
            // from a new instance.
            if (startYuvEncoder(encodeBitrate) || startYuvEncoder((int) (encodeBitrate * 0.75f))) {
                yuvSurface = new EglSurface(eglCore, yuvEncoder.getInputSurface(), false);

                // If the EGL window cannot be built on the encoder input, it reports -102 and
                // falls through to return false while the encoder stays allocated.
                if (!yuvSurface.init()) {
                    LSOLog.e("create yuvEncoder surface error .!!!");
                    yuvSurface = null;
                    reportError(-102);
                } else {
                    // Resets frame counters and timestamps so each new encoder session starts its
                    // timeline at zero.
                    setPaused(false);
                    frameIndex = 0;
                    frameTimestamp = 0;
                    lastTimestamp = -1;

                    speedTimer.reset();
                    speedTimer.setSpeed(encodeSpeed);

                    // Each session gets a new Timer that runs FrameTimerTask immediately and then
                    // every frameIntervalMs. releaseResources cancels it.
                    frameTimer = new Timer();
                    frameTimer.schedule(new FrameTimerTask(this), 0, frameIntervalMs);

                    if (recordMic) {    // 录制MIC.
                        // Mic audio is added as a 44100 Hz, 2-channel, 128,000 bps track. The
                        // MicLine feeds this encoder with the current volume and speed.
                        yuvEncoder.prepareAudio(44100, 2, 128 * 1000);
                        if (micLine == null) {
                            micLine = new MicLine(false);
                        }
                        micLine.setVolume(audioVolume);
                        micLine.setEncoder(yuvEncoder);
                        micLine.setSampleSpeed(encodeSpeed);
                    } else {
                        if (audioLine != null && segmentActive) {    // 录制数据之前,都重置时间戳
                            audioLine.resetPts();
                        }
                    }

                    // When music carries over between segments, playback resumes and the audio
                    // clock is rebased to now in microseconds with no accumulated pause.
                    if (musicMixing && mp3Writer != null) {
                        mp3Writer.resume();

                        audioStartTime = System.currentTimeMillis() * 1000;
                        pausedDuration = 0;
                    }
                    try {
                        // If start throws, it reports -102 and leaves encodeStarted false, which
                        // keeps waitForSignal in its single timed-wait mode. The method still
                        // returns true because the surface exists.
                        yuvEncoder.start();
                        encodeStarted = true;
                    } catch(Exception e){
                        encodeStarted = false;
                        reportError(-102);
                    }
                    signalWaiter();
                    return true;
                }
            } else {
                // Both bitrates failed, so the encoder and timer are dropped and the pad is
                // paused.
                yuvEncoder = null;
                reportError(-102);
                speedTimer = null;
                setPaused(true);
            }
        } else {
            LSOLog.w("yuvEncoder start is error, may be param error or yuvEncoder is running");
            reportError(-102);
        }

        signalWaiter();
        return false;
    }

    /**
     * Blocks until StartEncodingTask finishes so that callers see a settled yuvEncoder and
     * yuvSurface. startThread is cleared only if the join completes without interruption.
     */
    private void joinStartThread() {    // 等待编码器启动线程结束.
        if (startThreadRunning && startThread != null) {
            try {
                startThread.join();
                startThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    boolean stopThreadRunning = false;    // 编码器停止线程是否在运行

    /**
     * Same pattern for the segment-stop helper thread. It is used before releasing, before a new
     * segment starts and before the merge.
     */
    private void joinStopThread() {
        if (stopThreadRunning && stopThread != null) {
            try {
                stopThread.join();
                stopThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private Timer frameTimer = null;

    /**
     * 释放资源
     */
    final void releaseResources() {
        // Holds this object's monitor for the whole teardown. Audio is handled first under
        // audioLock, then the timer, encoder, speed timer and encoder surface, each set to null so
        // startEncoding can run again.
        synchronized (this) {
            synchronized (audioLock) {
                if (micLine != null) {
                    micLine.stopRecording();
                    micLine.releaseRecorder();
                    micLine = null;
                }

                // With music mixing on, the MP3 is only paused and audioLine survives for the next
                // segment. Otherwise audioLine.stop returns the recorded music path used by the
                // merge in drawLoop.
                if (musicMixing) {
                    if (mp3Writer != null) {
                        mp3Writer.pause();
                    }
                } else {
                    if (audioLine != null) {
                        musicRecordPath = audioLine.stop();
                        audioLine.release();
                        audioLine = null;
                    }

                    if (mp3Writer != null) {
                        mp3Writer.release();
                        mp3Writer = null;
                    }
                }
            }

            if (frameTimer != null) {
                frameTimer.cancel();
                frameTimer = null;
            }

            if (yuvEncoder != null) {
                yuvEncoder.stop();
                yuvEncoder.release();
                yuvEncoder = null;
            }

            if (speedTimer != null) {
                speedTimer.release();
                speedTimer = null;
            }

            if (yuvSurface != null) {
                yuvSurface.release();
                yuvSurface = null;
            }
            // Passes the current output path back to the base class and clears segmentEnded, which
            // startEncoding requires to be false.
            setOutputPath(outputPath);
            segmentEnded = false;
        }
    }

    /**
     * Set under the removeLayers monitor by removeAllLayer, and handled in applyPendingLayers
     * after queued removals.
     */
    private boolean removeAllPending = false;
    private ArrayList removeLayers = new ArrayList();
    private ArrayList addLayers = new ArrayList();
    /**
     * Set by segmentStart to ask for an encoded frame. The encoder pass runs only while it is
     * true, and clears it once the camera has a new frame.
     */
    boolean drawRequested = false;

    /**
     * Guards the check of drawRequested and the whole encoder pass in drawLoop.
     */
    Object frameLock = new Object();

    /**
     * 绘制线程: 预览到显示界面, 开启编码后同时把画面绘制到编码器
     */
    private void drawLoop() {
        // Aligns the encoder dimensions with GlHelper.alignSize before any encoder is created.
        if (swapSize) {
            this.encodeHeight = GlHelper.alignSize(encodeHeight);
            this.encodeWidth = GlHelper.alignSize(encodeWidth);
        }

        drawThread = Thread.currentThread();

        // Without a display surface the start fails at once, and startDrawPad returns false.
        if (displaySurface == null) {
            startResult = false;
            signalWaiter();
            return;
        }

        // Creates the EGL context and a window surface on the display. If init fails, the context
        // is released and startResult stays false for the waiting caller.
        eglCore = new EglCore(null, 1);
        drawSurface = new EglSurface(eglCore, displaySurface, false);
        startResult = drawSurface.init();
        if (!startResult) {
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            signalWaiter();
            return;
        }

        // A layer supplied through setExtCameraLayer is used as is. Otherwise one is built with
        // the stored front/back choice and filter.
        if (cameraLayer == null) {
            if (forceCamera1080P) {
                int w, h;
                // A portrait pad (width < height), such as 720x1280, gets 1080x1920, and any other
                // pad gets 1920x1080.
                if (this.width < this.height) {
                    w = 1080;
                    h = 1920;
                } else {
                    w = 1920;
                    h = 1080;
                }
                LSOLog.w("force cameraLayer Size is " + w + " x " + h);
                cameraLayer = new CameraLayer(context, cameraFront, w, h, cameraFilter, DrawPadUpdateMode.AUTO_FLUSH);
            } else {
                cameraLayer = new CameraLayer(context, cameraFront, width, height, cameraFilter, DrawPadUpdateMode.AUTO_FLUSH);
            }
        }

        cameraLayer.setCameraConfig(encodeFrameRate, fullScreen);
        frameIndex = 0;

        // The display context must be current before GL state setup and initEffects.
        drawSurface.makeCurrent();
        GlHelper.setViewport(width, height);
        GlHelper.initGlState();
        try {
            cameraLayer.initEffects();
        } catch (Exception e) {
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            if (cameraLayer != null) {
                cameraLayer.release();
                cameraLayer = null;
            }
            startResult = false;
            signalWaiter();
            return;
        }

        // If the camera opened but is not previewing, the context and camera are released and the
        // start is reported as failed.
        if (!cameraLayer.isPreviewing()) {
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            if (cameraLayer != null) {
                cameraLayer.release();
                cameraLayer = null;
            }

            startResult = false;
            signalWaiter();
            LSOLog.e("camera open error... not preview");
            return;
        }

        attachLayer(cameraLayer);

        // running is set before the caller is woken, so add*Layer calls that check running succeed
        // as soon as startDrawPad returns.
        running = true;
        signalWaiter();
        LayerShader.initLayer();//初始化包括相机在内的layer资源
        // Each pass: apply queued layer changes, start the segment-stop thread if needed, draw the
        // display, maybe encode, apply changes again, then idle.
        while (running) {

            beginFrame();
            applyPendingLayers();

            synchronized (segmentLock) {
                // Starts StopSegmentTask once per segment end. stopThreadRunning keeps a second
                // thread from starting while the first is still marked running.
                if (segmentEnded && !stopThreadRunning) {
                    stopThreadRunning = true;
                    stopThread = new Thread(new StopSegmentTask(this));
                    stopThread.start();
                }
            }

            encodeFrame();

            // While encoding is off or hasPendingFrame is true, no encoder frame is drawn, and a
            // live mic is paused so its audio does not run ahead of the video.
            if (!encoderEnabled || hasPendingFrame()) {
                if (yuvSurface != null && micLine != null && !micLine.paused) {
                    micLine.pause();
                }
            } else {
                // Starts the encoder lazily on a helper thread the first time encoding is allowed.
                // The encoder pass below is skipped until that thread is no longer marked running.
                if (yuvSurface == null && !startThreadRunning) {
                    startThreadRunning = true;
                    startThread = new Thread(new StartEncodingTask(this));
                    startThread.start();
                }

                synchronized (frameLock) {
                    if (drawRequested && !isStopping() && !startThreadRunning) {
                        if (cameraLayer != null && cameraLayer.isFrameAvailable()) { // 这句表示camera已经更新纹理了。
                            if (yuvSurface != null) {
                                long timeStamp = 0;
                                // Timestamp source in order of precedence: mic, then external
                                // audio line, then frame counter.
                                if (micLine != null) {
                                    // The first mic frame starts recording and keeps timeStamp 0.
                                    // lastTimestamp is reset so that 0 passes the greater-than
                                    // check.
                                    if (!micLine.isRecording()) {
                                        micLine.startRecording();
                                        lastTimestamp = -1;//重置
                                    } else {
                                        if (!micLine.paused) {
                                            long elapsed = System.nanoTime() - micLine.lastDataTime;
                                            // Builds nanoseconds from firstDataTime scaled by a
                                            // fixed factor, plus the nanoseconds elapsed since the
                                            // mic's last data arrived.
                                            timeStamp = (long) (micLine.firstDataTime * 23219956.0f + elapsed);
                                        } else {
                                            micLine.resume();
                                        }

                                    }
                                } else if (audioLine != null) {
                                    // The first audio-line frame starts playback, keeps timeStamp
                                    // 0 and takes the line's start time as the audio clock origin.
                                    if (!audioLine.isRecording()) {
                                        audioLine.start();
                                        lastTimestamp = -1;
                                        audioStartTime = audioLine.startTimeMs;
                                        pausedDuration = 0;
                                    } else {
                                        if (audioStartTime < 0) {
                                            audioStartTime = audioLine.startTimeMs;
                                        }
                                        if (audioStartTime > 0) {
                                            // Elapsed audio time minus pauses. For example,
                                            // 2,500,000 us since the start with 500,000 us paused
                                            // gives 2,000,000 us, or 2,000,000,000 ns after the
                                            // next line.
                                            timeStamp = System.currentTimeMillis() * 1000 - audioStartTime - pausedDuration;
                                            timeStamp *= 1000;    // us -> ns
                                            if (audioDelay != 0) {
                                                // audioDelay is in milliseconds and timeStamp is
                                                // already in nanoseconds, so it is multiplied by
                                                // 1,000,000. A delay of 100 adds 100,000,000 ns.
                                                timeStamp += (audioDelay * 1000000);
                                            }

                                            if (mp3Writer != null) {
                                                // When the MP3 stops playing, running goes false and
                                                // the loop ends after this pass, so the recording
                                                // stops with the music.
                                                if (!mp3Writer.isPlaying()) {// 返回false时停止运行.
                                                    running = false;
                                                }
                                            }

                                        } else {
                                            // With a zero start time, the origin is re-read, and
                                            // the frame gets timestamp 0, which the
                                            // strictly-increasing check drops unless it is the
                                            // first.
                                            audioStartTime = audioLine.startTimeMs;
                                            LSOLog.w("audio play is too slow. drop this frame");
                                            timeStamp = 0;
                                        }
                                    }
                                } else {
                                    long newSampleTime;
                                    if (encodeFrameRate > 0) {
                                        // Counter-based timing. At 30 fps, frame 45 gives 45 *
                                        // 1,000,000 / 30 = 1,500,000 us, then 1,500,000,000 ns. A
                                        // non-positive rate falls back to 25.
                                        newSampleTime = frameIndex * 1000000 / encodeFrameRate;
                                    } else {
                                        newSampleTime = frameIndex * 1000000 / 25;
                                    }

                                    timeStamp = newSampleTime * 1000;
                                    frameIndex++;
                                }

                                if (speedTimer != null) {    // 按编码速度调整时间戳
                                    timeStamp = speedTimer.adjust(timeStamp);
                                }

                                frameTimestamp = timeStamp;

                                // Only strictly increasing timestamps are encoded, and equal or
                                // earlier frames are dropped and logged. For example, with
                                // lastTimestamp at 2,000,000,000 ns, a frame stamped 2,000,000,000
                                // or less is logged and not drawn.
                                if (frameTimestamp > lastTimestamp) {
                                    // Draws the layers into the encoder surface at the encode
                                    // size, then restores the display surface and viewport for the
                                    // next display pass.
                                    yuvSurface.makeCurrent();
                                    GlHelper.setViewport(encodeWidth, encodeHeight);
                                    // clear
                                    LayerShader.buildLayer(0, 0, 0, 0, 1);
                                    // The layer callbacks get microseconds, that is, the
                                    // nanosecond timestamp divided by 1000.
                                    onDrawFrame(frameTimestamp / 1000l);
                                    syncLayers(frameTimestamp / 1000l);
                                    updateLayers(true);
                                    LayerShader.destoryLayer();

                                    // Drains encoder output before the new frame is submitted by
                                    // swapBuffers.
                                    yuvEncoder.drain(false);
                                    lastTimestamp = frameTimestamp;
                                    yuvSurface.setPresentationTime(frameTimestamp);
                                    yuvSurface.swapBuffers();
                                    drawSurface.makeCurrent();
                                    GlHelper.setViewport(width, height);
                                } else {
                                    LSOLog.e("yuvEncoder error; drop this frame!! current TimeStamp (NS):" + frameTimestamp + " last :" + lastTimestamp);
                                }
                            } else {
                                LSOLog.e("yuvEncoder error; drop this frame!! current TimeStamp (NS):" + frameTimestamp + " last :" + lastTimestamp);
                            }

                            // Cleared only after a camera frame was available. A request made
                            // before the camera updates stays pending until the next new texture.
                            drawRequested = false;
                        }

                        // The timeline gets the last encoded time in microseconds, even on passes
                        // that drew nothing new.
                        if (running) {
                            updateTimeline(frameTimestamp / 1000);
                        }
                    }
                }
            }

            // A second application picks up changes queued during this pass before the next frame.
            applyPendingLayers();
            GlHelper.idle(1);
        }

        // Teardown: drain the encoder, release shader and recording resources, layers, base state
        // and EGL, then join the stop thread before any merge.
        if (yuvEncoder != null) {
            yuvEncoder.drain(false);
        }
        LayerShader.releaseLayer();
        running = false;
        releaseResources();
        clearLayers();
        super.release();

        if (drawSurface != null) {
            drawSurface.release();
            drawSurface = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        // The segment-stop thread is joined before merging so its encoder and file work has
        // finished.
        joinStopThread();

        // merge video and mp3
        if (tempVideoPath != null && musicRecordPath != null && !segmentActive) {
            mergingAudio = true;
            mergeAudioTrack(tempVideoPath, musicRecordPath, outputPath, 0.0f);
            FileUtil2.deleteFile(tempVideoPath);
            mergingAudio = false;
        } else if (tempVideoPath != null) {
            LSOLog.e("not  merge audio-----");
        }

        // The surface, encoder flag and camera layer are cleared so a later startDrawPad starts
        // from scratch. The waiter is signalled before finishDrawPad.
        displaySurface = null;
        encoderEnabled = false;
        cameraLayer = null;
        signalWaiter();

        finishDrawPad();
    }

    /**
     * Draws the display pass, despite the name. It returns early without a surface or while
     * stopping, and reports -105 if the shader layer cannot be built.
     */
    private void encodeFrame() {
        if (drawSurface == null || isStopping()) {
            return;
        }
        drawSurface.makeCurrent();
        GlHelper.setViewport(width, height);
        if (!LayerShader.buildLayer(0, 0, 0, 0, 1)) {
            reportError(-105);
            return;
        }
        // Every layer is marked to skip frames before the frame time is advanced and the layers
        // are drawn.
        synchronized (layers) {
            for (Layer layer : (ArrayList<Layer>) layers) {
                layer.markSkipFrame();
            }
        }

        // On the first frame, or when resetFrameClock is set, time 0 is passed and the wall clock
        // is recorded. Later frames pass elapsed microseconds, for example 40 ms later gives
        // 40,000.
        if (lastFrameTime != 0 && !resetFrameClock) {
            updateFrameTime((System.currentTimeMillis() - lastFrameTime) * 1000);
        } else {
            updateFrameTime(0);
            lastFrameTime = System.currentTimeMillis();
            resetFrameClock = false;
        }

        // Each layer is told the last encoded time in microseconds, so the display follows the
        // recording timeline.
        for (Layer layer : (ArrayList<Layer>) layers) {
            layer.setCurrentTimeUs(frameTimestamp / 1000);
        }

        updateLayers(false);
        LayerShader.destoryLayer();

        if (needsFlush()) {
            flushFrame();
        }

        // The display surface is stamped with the same nanosecond value before its buffers are
        // swapped.
        drawSurface.setPresentationTime(frameTimestamp);
        drawSurface.swapBuffers();
    }

    /**
     * Runs on the draw thread with the GL context current. The order is removals, remove-all,
     * additions, z-order, filter switches, then per-layer frame updates.
     */
    private void applyPendingLayers() {
        // remove layers
        synchronized (removeLayers) {
            int i;
            // Iterating from the end lets remove(i) work without shifting entries not yet visited.
            for (i = removeLayers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) removeLayers.get(i);
                detachLayer(layer);
                layer.release();
                removeLayers.remove(i);
            }
            removeLayers.clear();

            if (removeAllPending) {
                clearPending();
                removeAllPending = false;
            }
        }

        // add layers
        synchronized (addLayers) {
            int i;
            // initEffects runs here because GL setup needs the draw thread's context, which layers
            // queued from other threads could not use.
            if (addLayers.size() > 0) {
                for (i = 0; i < addLayers.size(); i++) {
                    Layer layer = (Layer) addLayers.get(i);
                    layer.initEffects();
                    attachLayer(layer);
                }
                addLayers.clear();
            }
        }

        // layer vertical z index management
        synchronized (layerLock) {
            // move bottom layer
            if (pendingBottomLayer != null) {
                moveLayerToBack(pendingBottomLayer);
                pendingBottomLayer = null;
            }

            // move top layer
            if (pendingTopLayer != null) {
                moveLayerToFront(pendingTopLayer);
                pendingTopLayer = null;
            }

            // change layer position
            if (pendingLayerOp != null) {
                applyLayerOperation(pendingLayerOp);
                pendingLayerOp = null;
            }
        }

        // set layer filters
        synchronized (filterLock) {
            if (switchLayer != null) {
                // Mode 1 applies one filter and mode 2 a list. All switch fields are then cleared
                // so each request applies once.
                if (switchMode > 0) {
                    if (switchMode == 1) {
                        switchLayer.setFilter(switchFilter);
                    } else {
                        switchLayer.setFilters(switchFilterList);
                    }
                    switchMode = 0;
                    switchLayer = null;
                    switchFilterList = null;
                    switchFilter = null;
                }
            }
        }

        // update layers state
        synchronized (layers) {
            for (Layer layer : (ArrayList<Layer>) layers) {
                layer.isDrawable();
                layer.drawFrame();
            }
        }
    }

    /**
     * Releases queued additions, queued removals, then attached layers, each from the end. It runs
     * after the loop, when no other pass is drawing.
     */
    private void clearLayers() {
        int i;
        if (addLayers.size() > 0) {
            for (i = addLayers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) addLayers.get(i);
                layer.release();
                addLayers.remove(i);
            }
            addLayers.clear();
        }

        if (removeLayers.size() > 0) {
            for (i = removeLayers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) removeLayers.get(i);
                layer.release();
                removeLayers.remove(i);
            }
            removeLayers.clear();
        }

        if (layers.size() > 0) {
            for (i = layers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) layers.get(i);
                layer.release();
                layers.remove(i);
            }
            layers.clear();
        }
    }

    /**
     * Callers reset waitSignal before starting the work they wait on, so only a signal sent after
     * that ends the wait.
     */
    private void waitForSignal() {
        // Before encoding has started, it does one wait of up to 5 s that may end without a
        // signal. After that, it loops in 5 s slices until waitSignal is set, or leaves early
        // while audio is merging. The flag is not reset here.
        synchronized (waitLock) {
            if (encodeStarted) {
                while (!waitSignal) {
                    try {
                        waitLock.wait(5000);
                        if (mergingAudio) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        LSOLog.e("DrawPadCamera wait out.", e);
                    }
                }
            } else {
                try {
                    waitLock.wait(5000);
                } catch (InterruptedException e) {
                    LSOLog.e("DrawPadCamera wait out.", e);
                }
            }
        }
    }

    /**
     * notify wakes only one waiting thread.
     */
    final void signalWaiter() {
        synchronized (waitLock) {
            waitSignal = true;
            waitLock.notify();
        }
    }

    /**
     * 新添一个位图图层(全尺寸)
     *
     * @param bmp    要添加的位图图层
     * @param filter 添加的位图图层使用的特效滤镜(没有设置为null)
     * @return 返回一个BitmapLayer图层 (永不为null)
     */
    @Override
    public BitmapLayer addBitmapLayer(Bitmap bmp, LanSongFilter filter) {
        // Same pattern as the other add methods: on the draw thread the layer is set up and
        // attached now, otherwise it is queued and attached at the next applyPendingLayers. Either
        // way the layer is returned.
        BitmapLayer layer = new BitmapLayer(bmp, width, height, filter, updateMode);
        if (isDrawThread()) {
            layer.initEffects();
            attachLayer(layer);
        } else {
            synchronized (addLayers) {
                addLayers.add(layer);
            }
            layer.isReady();
        }

        return layer;
    }

    /**
     * 新添一个画布图层(全尺寸)
     *
     * @return 返回一个CanvasLayer 画布图层 (当前不在运行的状态返回null)
     */
    @Override
    public CanvasLayer addCanvasLayer() {
        // Returns null while the pad is not running. The full-size canvas has no filter.
        if (running) {
            CanvasLayer layer = new CanvasLayer(width, height, null, updateMode);
            if (isDrawThread()) {
                layer.initEffects();
                attachLayer(layer);
            } else {
                synchronized (addLayers) {
                    addLayers.add(layer);
                }
                layer.isReady();
            }

            return layer;
        }
        return null;
    }

    /**
     * Adds a caller-built layer with the same attach-or-queue rule, and always returns true.
     */
    public boolean addCustemLayer(Layer layer) {
        if (isDrawThread()) {
            layer.initEffects();
            attachLayer(layer);
        } else {
            synchronized (addLayers) {
                addLayers.add(layer);
            }
            layer.isReady();
        }

        return true;
    }

    /**
     * 添加1个数据图层(全尺寸)
     * 在调用addDataLayer函数后,返回一个DataLayer图层,任何时刻,你都可以调用该图层传入数据给该图层
     */
    @Override
    public DataLayer addDataLayer(int videoW, int videoH) {
        // Unlike most add methods, this one does not check running, so a layer can be queued
        // before startDrawPad.
        DataLayer layer = new DataLayer(videoW, videoH, width, height, null, updateMode);
        if (isDrawThread()) {
            layer.initEffects();
            attachLayer(layer);
        } else {
            synchronized (addLayers) {
                addLayers.add(layer);
            }
            layer.isReady();
        }

        return layer;
    }

    /**
     * 添加一个GIF图层(全尺寸)
     *
     * @param resourceId gif动画的raw 资源id
     * @return 返回一个GifLayer图层 (当前不在运行的状态返回null)
     */
    public GifLayer addGifLayer(int resourceId) {
        // Loads the GIF from a raw resource, and returns null while not running.
        if (running) {
            GifLayer layer = new GifLayer(context, resourceId, width, height, null, updateMode);
            if (isDrawThread()) {
                layer.initEffects();
                attachLayer(layer);
            } else {
                synchronized (addLayers) {
                    addLayers.add(layer);
                }
                layer.isReady();
            }

            return layer;
        }
        return null;
    }

    /**
     * 添加gif动画到DrawPad
     *
     * @param input gif动画的输入路径
     */
    public GifLayer addGifLayer(String input) {
        // Same as the resource version, but reads the GIF from a file path.
        if (running) {
            GifLayer layer = new GifLayer(input, width, height, null, updateMode);
            if (isDrawThread()) {
                layer.initEffects();
                attachLayer(layer);
            } else {
                synchronized (addLayers) {
                    addLayers.add(layer);
                }
                layer.isReady();
            }

            return layer;
        }
        return null;
    }

    /**
     * 新添加一个MV视频图层(全尺寸)
     *
     * @param videoPath 视频路径
     * @param maskPath  遮罩图像路径
     */
    public MVLayer addMVLayer(String videoPath, String maskPath) {
        if (running) {
            // Returns null and logs while not running.
            MVLayer layer = new MVLayer(videoPath, maskPath, false, false, width, height, updateMode);
            if (isDrawThread()) {
                layer.initEffects();
                attachLayer(layer);
            } else {
                synchronized (addLayers) {
                    addLayers.add(layer);
                }
                layer.isReady();
            }
            return layer;
        }
        LSOLog.e("add MVLayer error!");
        return null;
    }

    /**
     * 添加一个视频图层到DrawPad(全尺寸)
     *
     * @param videoWidth  视频的宽度
     * @param videoHeight 视频的高度
     * @param filter      该视频图层使用的滤镜(没有设置为null)
     */
    public VideoLayer addVideoLayer(int videoWidth, int videoHeight, LanSongFilter filter) {
        // Created without a source and without checking running. The caller supplies the frames
        // through the returned layer.
        VideoLayer layer = new VideoLayer(context, null, null, videoWidth, videoHeight,
                width, height, filter, updateMode);
        if (isDrawThread()) {
            layer.initEffects();
            attachLayer(layer);
        } else {
            synchronized (addLayers) {
                addLayers.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }

    /**
     * 添加View 视图层
     */
    public ViewLayer addViewLayer() {
        // Returns null and logs while not running.
        if (running) {
            ViewLayer layer = new ViewLayer(width, height, null, updateMode);
            if (isDrawThread()) {
                layer.initEffects();
                attachLayer(layer);
            } else {
                synchronized (addLayers) {
                    addLayers.add(layer);
                }
                layer.isReady();
            }
            return layer;
        }

        LSOLog.e("DrawPad is not running . add ViewLayer error!");
        return null;

    }

    /**
     * 添加yuv数据图层
     *
     * @param iw yuv图像的宽度
     * @param ih yuv图像的高度
     * @return 返回 YUVLayer图层(全尺寸)
     */
    public YUVLayer addYUVLayer(int iw, int ih) {
        if (running) {
            // Maps iw x ih YUV frames onto the full pad, and returns null while not running.
            YUVLayer layer = new YUVLayer(context, iw, ih, width, height, null, updateMode);
            if (isDrawThread()) {
                layer.initEffects();
                attachLayer(layer);
            } else {
                synchronized (addLayers) {
                    addLayers.add(layer);
                }
                layer.isReady();
            }

            return layer;
        }
        return null;
    }

    /**
     * 调整编码速度
     *
     * @param newSpeed 速度值
     */
    public void adjustEncodeSpeed(float newSpeed) {
        // Applies to the live speed timer and mic, and is stored so the next startEncoding uses it
        // too.
        if (speedTimer != null) {
            speedTimer.setSpeed(newSpeed);
        }

        if (micLine != null) {
            micLine.setSampleSpeed(newSpeed);
        }

        this.encodeSpeed = newSpeed;
    }

    /**
     * 将Layer(图层)移动到层的最下层
     */
    public void bringToBack(Layer layer) {
        // Only records the request. The move happens on the next frame, and a later call before
        // then replaces this one.
        synchronized (layerLock) {
            pendingBottomLayer = layer;
        }
    }

    /**
     * 将Layer(图层)移动到层的最上层
     */
    public void bringToFront(Layer layer) {
        synchronized (layerLock) {
            pendingTopLayer = layer;
        }
    }

    /**
     * Replaces any pending move or swap. Only one LayerOperation is applied per frame.
     */
    public void changeLayerLayPosition(Layer layer, int position) {
        synchronized (layerLock) {
            pendingLayerOp = new LayerOperation(layer, position);
        }
    }

    /**
     * Clears running so a loop still alive on its thread ends.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (running) {
            running = false;
        }
        running = false;
    }

    /**
     *  获取录制音频的AudioLine
     */
    public AudioLine getAudioLine() {
        return audioLine;
    }

    /**
     * 获取CameraLayer. 相机如果当前没有设置将返回null
     */
    public CameraLayer getCameraLayer() {
        return this.cameraLayer;
    }

    /**
     * 获取录制音频的MicLine
     */
    public MicLine getMicLine() {
        return micLine;
    }

    /**
     * Prefers the live audio line's output path, and otherwise returns the path saved when the
     * line was stopped.
     */
    public String getMusicRecordPath() {
        if (audioLine != null) {
            return audioLine.getOutputPath();
        }

        return this.musicRecordPath;
    }

    /**
     * Touch coordinates pass through unchanged.
     */
    public float getTouchX(float x) {
        return x;
    }

    public float getTouchY(float y) {
        return y;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Draws each layer between startTransform and resetTransform, without taking the layers
     * monitor.
     */
    @Override
    protected final void refreshLayers() {
        for (Layer layer : (ArrayList<Layer>) layers) {
            layer.startTransform();

            layer.draw();

            layer.resetTransform();
        }
    }

    /**
     * Pauses the MP3 along with the base recording and records the pause start in microseconds,
     * for resumeRecordDrawPad.
     */
    @Override
    public void pauseRecordDrawPad() {
        super.pauseRecordDrawPad();
        if (mp3Writer != null) {
            mp3Writer.pause();
        }
        pauseStartTime = System.currentTimeMillis() * 1000;
    }

    /**
     * Same as releaseDrawPad.
     */
    @Override
    public void release() {
        this.releaseDrawPad();
    }

    /**
     * 停止摄像头的录制,并且释放资源
     */
    @Override
    public void releaseDrawPad() {
        // Waits for any encoder start first, so the loop does not end halfway through one.
        joinStartThread();

        musicMixing = false;
        if (running) {
            // The flag is cleared before running goes false, so the signal sent at the end of
            // drawLoop is the one that releases the wait.
            waitSignal = false;
            running = false;
            setRunningState(false);
            joinStopThread();
            pauseRecordDrawPad();
            pauseRefreshDrawPad();

            waitForSignal();
        }

        // These are reset even when the pad was not running.
        padActive = false;
        running = false;
        segmentActive = false;
    }

    @Override
    public void removeAllLayer() {
        synchronized (removeLayers) {
            // Deferred: the draw thread clears all layers on its next pass.
            removeAllPending = true;
        }
    }

    /**
     * 从DrawPad移除一个图层
     *
     * @param layer 要移除的图层
     */
    @Override
    public void removeLayer(Layer layer) {
        if (layer != null) {
            // Disabled at once so the layer stops drawing before the draw thread detaches and
            // releases it.
            layer.disable();
            synchronized (removeLayers) {
                removeLayers.add(layer);
            }
        }
    }

    @Override
    public void resumeRecordDrawPad() {
        // The pause length is added to pausedDuration. For example, 1,000,000 us paused shifts
        // later audio timestamps back by 1,000,000 us.
        super.resumeRecordDrawPad();
        if (mp3Writer != null) {
            mp3Writer.resume();
        }

        if (audioLine != null) {
            audioLine.updateTimestamp();
        }

        long timeMs = System.currentTimeMillis() * 1000 - pauseStartTime;
        pausedDuration += timeMs;
    }

    @Override
    public void run() {
        // If drawLoop throws, running is cleared, resources and EGL objects are released, errors
        // inside the cleanup are only printed, and -101 is reported.
        try {
            drawLoop();
        } catch (Exception e) {
            // The encoder, surfaces and layers are released and the waiter is signalled, so
            // startDrawPad or release do not hang after a crash in the loop.
            running = false;
            try {
                releaseResources();
                clearLayers();
                if (drawSurface != null) {
                    drawSurface.release();
                    drawSurface = null;
                }
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            signalWaiter();
            e.printStackTrace();
            reportError(-101);
            LSOLog.e("DrawPad run is error!!!");
        }
    }

    public void segmentStart() {
        // Waits for the previous segment's stop, picks a fresh output file and resets timing. If
        // an encoder or encoder surface still exists, it returns before requesting frames.
        segmentActive = true;

        if (stopThreadRunning && stopThread != null) {
            LSOLog.w("WARNNING:: warting for yuvEncoder stop...");
            joinStopThread();
        }

        outputPath = FileUtil2.newFilePath();
        musicRecordPath = null;
        segmentEnded = false;

        if (speedTimer != null) {
            speedTimer.reset();
        }
        lastTimestamp = -1;

        if (yuvEncoder != null || yuvSurface != null) {
            return;
        }

        setPaused(false);
        // Unpauses and requests a frame, which lets drawLoop start the encoder for the new
        // segment.
        drawRequested = true;
    }

    public String segmentStop() {
        // Blocking stop: when an encoder is live, it marks the segment ended, turns music mixing
        // off, drops the mic and waits until signalWaiter is called. It returns null when no
        // encoder is running.
        joinStartThread();

        segmentActive = true;

        setPaused(true);
        if (yuvEncoder != null && yuvSurface != null) {
            synchronized (segmentLock) {
                if (audioLine != null) {
                    musicMixing = false;
                }
                // Cleared before segmentEnded is set, so the coming signal is not mistaken for an
                // earlier one.
                waitSignal = false;
                segmentEnded = true;
            }

            synchronized (audioLock) {
                if (micLine != null) {
                    micLine.stopRecording();
                    micLine.releaseRecorder();
                    micLine = null;
                }
            }

            waitForSignal();    // 阻塞当前线程
            return outputPath;
        }
        return null;
    }

    /**
     * 停止分段录制,不等待编码结束.可以接新的分段录制
     *
     * @param enableMix 音乐是需要混合. true:混合原视音乐和MP3;false:音乐不需要混合.可以外部进行处理
     * @return 返回当前分段视频的路径.
     */
    public String segmentStop(boolean enableMix) {
        // Non-blocking stop: marks the segment ended and returns the path at once. enableMix
        // decides whether music carries into the next segment, and applies only with an audio
        // line.
        joinStartThread();
        setPaused(true);

        segmentActive = true;
        if (yuvEncoder != null && yuvSurface != null) {
            synchronized (audioLock) {
                if (micLine != null) {
                    micLine.stopRecording();
                    micLine.releaseRecorder();
                    micLine = null;
                }
            }

            synchronized (segmentLock) {
                if (audioLine != null) {
                    musicMixing = enableMix;    // 是否需要进行音频混合.
                }
                segmentEnded = true;
            }
            return outputPath;
        }
        return null;
    }

    /**
     * 停止分段录制,非阻塞方式.可以接新的分段录制
     */
    public void segmentStopAsync() {
        // Like segmentStop without waiting and without a path. Music mixing is turned off when an
        // audio line exists.
        if (startThreadRunning && startThread != null) {
            LSOLog.w("WARNNING: waiting yuvEncoder started");
            joinStartThread();
        }
        segmentActive = true;
        setPaused(true);
        if (yuvEncoder != null && yuvSurface != null) {
            synchronized (segmentLock) {
                if (audioLine != null) {    // 说明会有MP3音频
                    musicMixing = false;
                }
                segmentEnded = true;
            }
            synchronized (audioLock) {
                if (micLine != null) {
                    micLine.stopRecording();
                    micLine.releaseRecorder();
                    micLine = null;
                }
            }
        }
    }

    public void segmentStopAsync(boolean enableMix) {
        // Non-blocking, with a caller-chosen mix flag, and returns nothing.
        joinStartThread();

        setPaused(true);
        segmentActive = true;
        if (yuvEncoder != null && yuvSurface != null) {
            synchronized (audioLock) {
                if (micLine != null) {
                    micLine.stopRecording();
                    micLine.releaseRecorder();
                    micLine = null;
                }
            }

            synchronized (segmentLock) {
                if (audioLine != null) {
                    musicMixing = enableMix;
                }
                segmentEnded = true;
            }
        }
    }

    public void setAudioVolume(float vol) {
        // Stored for the next startEncoding and applied to the live mic immediately.
        this.audioVolume = vol;
        if (micLine != null) {
            micLine.setVolume(vol);
        }
    }

    public void setCameraParam(boolean front, LanSongFilter filter) {
        // Read only when drawLoop builds the camera layer, so it must be set before startDrawPad.
        cameraFront = front;
        cameraFilter = filter;
    }

    public void setDisplaySurface(View view, Surface surface) {
        // The view argument is ignored. Only the surface is used, and it must be set before
        // startDrawPad.
        displaySurface = surface;
    }

    @Override
    public void setEditModeVideo(boolean enable) {
        this.editMode = enable;
    }

    /***
     * 设置编码数据
     *
     * @param videoW    编码出来的视频宽度
     * @param videoH    编码出来的视频高度
     * @param dstBitRate 编码出来的视频码率(bit)
     * @param dstFrameRate   编码出来的视频帧率(fps)
     * @param outputPath 编码出来的视频路径
     */
    public void setEncoderEnable(int videoW, int videoH, int dstBitRate, int dstFrameRate,
                                 final String outputPath) {
        // Example: 1280x720, 4,000,000 bps, 30 fps enables encoding with a 33 ms frame timer. Any
        // value of zero or less disables it.
        this.outputPath = outputPath;

        encodeWidth = videoW;
        encodeHeight = videoH;
        encodeBitrate = dstBitRate;
        encodeFrameRate = dstFrameRate;

        if (encodeWidth > 0 && encodeHeight > 0 && encodeBitrate > 0 && encodeFrameRate > 0) {
            this.encoderEnabled = true;
            this.frameIntervalMs = 1000 / encodeFrameRate;
        } else {
            this.encoderEnabled = false;
            LSOLog.w("set yuvEncoder enable error. may be some param is error.");
        }

    }

    public void setExtCameraLayer(CameraLayer layer) {
        // Used by drawLoop instead of building its own camera layer.
        cameraLayer = layer;
    }

    public void setFullScreen(boolean isFullScreen) {
        // Passed to the camera layer's config when drawLoop starts.
        this.fullScreen = isFullScreen;
    }

    /**
     * 设置外部MP3音乐路径
     *
     * @param mp3Path 音乐路径
     * @return AudioLine return audio line object, or return null when error
     */
    public AudioLine setRecordExtraMp3(String mp3Path) {
        return setRecordExtraMp3(mp3Path, 0);
    }

    /**
     * 设置录制用的MP3音乐
     *
     * @param mp3Path    音乐路径
     * @param audioDelay 音乐延迟播放的时间(ms)
     */
    public AudioLine setRecordExtraMp3(String mp3Path, long audioDelay) {
        // The file must parse and contain audio. The mic is turned off, since only one audio
        // source is kept. The audio line and MP3 writer are created once and reused by later
        // calls.
        BoxMediaInfo mediaInfo = new BoxMediaInfo(mp3Path);
        if (mediaInfo.prepare() && mediaInfo.isHaveAudio()) {
            synchronized (audioLock) {
                if (recordMic) {    // 录制摄像头,另外录制MP3,只能2者选择其一, 直接让录制MIC为false
                    recordMic = false;
                    if (micLine != null) {
                        micLine.releaseRecorder();
                        micLine = null;
                    }
                }

                if (audioLine == null) {
                    audioLine = new AudioLine(mediaInfo.aChannels, mediaInfo.aSampleRate, mediaInfo.aBitRate);
                    audioLine.prepare();

                    mp3Writer = new Mp3Writer(mp3Path, audioLine);
                    mp3Writer.prepare();
                }
                // A delay of 0 keeps any delay set earlier.
                if (audioDelay != 0) {
                    this.audioDelay = audioDelay;
                }
                return audioLine;
            }
        }
        return null;
    }

    /**
     * 录制PCM数据
     *
     * @param isPCM             是否启用录制PCM
     * @param pcmChannelCount   PCM的通道数目
     * @param pcmSampleRateHz   PCM的采样率
     * @param pcmBitsPerSample  PCM的比特率
     */
    public AudioLine setRecordExtraPcm(boolean isPCM, int pcmChannelCount, int pcmSampleRateHz, int pcmBitsPerSample) {
        // Replaces any existing audio line with a new PCM line on each call and turns the mic off.
        // mp3Writer is left unchanged.
        if (isPCM) {
            synchronized (audioLock) {
                if (recordMic) {        // 已经设置了录制MIC的,要置为false
                    recordMic = false;
                    if (micLine != null) {
                        micLine.releaseRecorder();
                        micLine = null;
                    }
                }

                if (audioLine != null) {
                    audioLine.release();
                    audioLine = null;
                }
                audioLine = new AudioLine(pcmChannelCount, pcmSampleRateHz, pcmBitsPerSample);
                audioLine.prepare();

                return audioLine;
            }
        }
        return null;
    }

    /**
     * 设置是否需要录制MIC混音
     *
     * @param enable true:录制MIC; (默认)false:不录制MIC
     */
    public MicLine setRecordMic(boolean enable) {
        // Enabling the mic releases any audio line. A new MicLine is created and returned even
        // when enable is false.
        recordMic = enable;
        if (enable && audioLine != null) {    // 录制MP3,另外录制MIC,只能2者选择其一, 直接让audioLine释放资源
            audioLine.release();
            audioLine = null;
        }

        if (micLine != null) {
            micLine.releaseRecorder();
            micLine = null;
        }

        micLine = new MicLine(false);
        return micLine;
    }

    @Override
    public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
        LSOLog.e("setUpdateMode is not used");
    }

    @Override
    public boolean startDrawPad() {
        // Does nothing if already running. Otherwise it starts the draw thread and blocks until
        // the camera start reports, or until the timed wait ends.
        if(!running){
            setRunningState(true);
            waitSignal = false;
            new Thread(this).start();
            waitForSignal();    // 阻塞到相机启动后

        }
        return startResult;
    }

    @Override
    public void stopDrawPad() {
        // Same as releaseDrawPad.
        this.releaseDrawPad();
    }

    public void swapTwoLayerPosition(Layer layer1, Layer layer2) {
        // Replaces any pending move request with a swap, applied on the next frame.
        synchronized (layerLock) {
            pendingLayerOp = new LayerOperation(layer1, layer2);
        }
    }

    public void switchFilterList(Layer layer, ArrayList filters) {
        synchronized (filterLock) {
            // A null layer is ignored. Otherwise mode 2 applies the whole list on the next frame,
            // replacing any pending single-filter switch.
            if (layer != null) {
                switchLayer = layer;
                switchFilterList = filters;
                switchMode = 2;
            }
        }
    }

    /**
     * 在DrawPad开始运行的时候,动态改变某个图层的滤镜
     *
     * @param layer  指定要改变滤镜的图层
     * @param filter 新的滤镜
     * @return 返回true或false
     */
    public boolean switchFilterTo(Layer layer, LanSongFilter filter) {
        synchronized (filterLock) {
            // Returns false only for a null layer. True means the switch was queued, not yet
            // applied.
            if (layer != null) {
                switchLayer = layer;
                switchFilter = filter;
                switchMode = 1;
                return true;
            }
            return false;
        }
    }
}
