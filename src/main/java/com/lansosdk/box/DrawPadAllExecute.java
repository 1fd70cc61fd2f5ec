/*
 * Composes a list of layers into video frames on a dedicated render thread and hands each frame to
 * a FrameEncoder that writes to the output path. Callers on other threads never touch the layer
 * list directly. Additions, removals, reordering and filter swaps are parked in pending fields
 * under their own locks, and applyPendingChanges applies them after each loop pass. startDrawPad,
 * release and releaseDrawPad block on a pauseLock/signaled handshake that run() completes after
 * setup and again on exit. Frame times come from a frame counter or from the video layers,
 * depending on updateMode.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 在单独的线程中合成所有图层, 并编码输出到视频文件.
 */
public class DrawPadAllExecute extends DrawPad implements Runnable {
    final private Object pauseLock = new Object();//用于等待和signal();
    /**
     * 添加/删除一个图层也 尽量避免阻塞主线程,所以 在run里面去实现.
     */
    private Object positionLock = new Object();
    /**
     * bottomLayer and topLayer hold the latest bringToBack/bringToFront request, and a second call
     * before the next loop pass replaces the first; positionLock guards these and
     * pendingPositionChange.
     */
    private Layer bottomLayer = null;
    private Layer topLayer = null;
    /**
     * Holds one reorder or swap at a time: changeLayerPosition and swapTwoLayerPosition ignore new
     * requests while this is non-null.
     */
    private LayerOperation pendingPositionChange = null; //用于调整图层位置;
    /**
     * switchLock guards the four switch fields; pendingSwitchType is 0 when nothing is queued, 1
     * when switchFilter replaces the layer's filter and 2 when switchFilters does.
     */
    private Object switchLock = new Object();
    private int pendingSwitchType = 0;
    private Layer switchLayer = null;
    private LanSongFilter switchFilter = null;
    private ArrayList switchFilters = null;
    private final String outputPath;
    private PtsChecker sessionTag = new PtsChecker("");
    /**
     * Cleared by the caller before it starts or stops the render thread and set by signal();
     * volatile because callers write it outside pauseLock.
     */
    private volatile boolean signaled = false;
    /**
     * When this is 0, or autoBitrate is set, run() replaces it with GlHelper.suggestBitrate for
     * the pad area.
     */
    private int encodeBitrate = 0;
    /**
     * Passed to the encoder at setup and used as the AUTO_FLUSH timestamp step; a value of 0 falls
     * back to 25 when timestamps are computed.
     */
    private int frameRate = 25;
    /**
     * Value that startDrawPad returns once run() has signalled.
     */
    private boolean initSuccess = false;
    private FrameEncoder encoder;
    /**
     * Set true by run() just before its first signal; release calls or an encoder drain failure
     * clear it, which ends the main loop.
     */
    private boolean running = false;
    private DrawPadUpdateMode updateMode = DrawPadUpdateMode.AUTO_FLUSH;
    /**
     * frameCount drives AUTO_FLUSH timestamps; presentationTimeUs is the pts, in microseconds, of
     * the frame being composed.
     */
    private long frameCount = 0;
    private long presentationTimeUs = 0;
    /**
     * Assigned at the top of run(), so before that isRenderThread is false everywhere and every
     * add goes to the queue.
     */
    private Thread renderThread;
    private ArrayList pendingRemoveLayers = new ArrayList();
    private ArrayList pendingAddLayers = new ArrayList();
    /**
     * Set by removeAllLayer under the pendingRemoveLayers monitor and handled before any
     * individual removal.
     */
    private boolean allRemovePending;

    /**
     * Only stores settings; no thread, GL state or encoder exists until startDrawPad.
     */
    public DrawPadAllExecute(Context context, int width, int height, int rotate, int bitrate,
                             String outputPath) {
        super(context, width, height);
        switchFilters = null;
        this.encodeBitrate = bitrate;
        this.outputPath = outputPath;
    }

    /**
     * Stamps the frame just drawn with its time on the encoder, then reports the same time as
     * progress; progress is reported even when there is no encoder.
     */
    private void encodeFrame(long time) {
        if (encoder != null) {
            encoder.setFrameTime(time);
        }
        notifyProgress(time);
    }

    private boolean isRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    /**
     * Blocks the caller until the render thread calls signal(). The caller clears the flag before
     * it asks the render thread to act, so a signal sent after that point ends the wait.
     * Interrupts are swallowed, so the wait goes on until the flag is set.
     */
    private void waitForSignal() {
        synchronized (pauseLock) {
            while (!signaled) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * Sets the flag under the lock and wakes one thread blocked in waitForSignal; the flag stays
     * set, so a waiter that arrives later returns at once.
     */
    private void signal() {
        synchronized (pauseLock) {
            signaled = true;
            pauseLock.notify();
        }
    }

    /**
     * Runs on the render thread after every loop pass and applies queued requests in a fixed
     * order: remove-all, single removals, additions, a queued reorder or swap, bring-to-back then
     * bring-to-front, and last a filter switch. Each group holds its own lock only while it
     * drains.
     */
    private void applyPendingChanges() {
        synchronized (pendingRemoveLayers) {
            // Remove-all empties the list through clearLayers and drops the individual removals
            // queued with it, so those are not released one by one here.
            if (allRemovePending) {
                clearLayers();
                pendingRemoveLayers.clear();
                allRemovePending = false;
            }

            if (pendingRemoveLayers.size() > 0) {
                // Walks backward so remove(i) does not shift entries still to be visited; each
                // layer is taken off the list and released on this thread.
                for (int i = pendingRemoveLayers.size() - 1; i >= 0; i--) {
                    Layer layer = (Layer) pendingRemoveLayers.get(i);
                    removeFromList(layer);
                    layer.release();
                    pendingRemoveLayers.remove(i);
                }
                pendingRemoveLayers.clear();
            }
        }

        synchronized (pendingAddLayers) {
            if (pendingAddLayers.size() > 0) {
                // Queued layers are initialized on the render thread and appended in the order the
                // add calls were made.
                for (int i = 0; i < pendingAddLayers.size(); i++) {
                    Layer layer = (Layer) pendingAddLayers.get(i);
                    layer.initEffects();
                    addLayerToList(layer);
                }
                pendingAddLayers.clear();
            }
        }

        synchronized (positionLock) {
            // The reorder or swap is applied before bring-to-back and bring-to-front, so those two
            // have the final say when they name the same layer.
            if (pendingPositionChange != null) {
                applyLayerOperation(pendingPositionChange);
                pendingPositionChange = null;
            }
            if (bottomLayer != null) {
                moveToBack(bottomLayer);
                bottomLayer = null;
            }
            if (topLayer != null) {
                moveToFront(topLayer);
                topLayer = null;
            }
        }
        synchronized (switchLock) {
            // Type 1 installs the single filter and any other positive type installs the list; the
            // request is then cleared so it is applied once.
            if ((pendingSwitchType > 0) && (switchLayer != null)) {
                if (pendingSwitchType == 1) {
                    switchLayer.setFilter(switchFilter);
                } else {
                    switchLayer.setFilters(switchFilters);
                }
                switchLayer = null;
                pendingSwitchType = 0;
                switchFilters = null;
                switchFilter = null;
            }
        }
    }

    /**
     * Used on the render thread after the loop ends or fails: releases every layer still waiting
     * to be added, still waiting for removal or in the live list, and empties all three lists.
     */
    private void releaseAllLayers() {
        if (pendingAddLayers.size() > 0) {
            for (int i = pendingAddLayers.size() - 1; i >= 0; i--) {
                ((Layer) pendingAddLayers.get(i)).release();
                pendingAddLayers.remove(i);
            }
            pendingAddLayers.clear();
        }

        if (pendingRemoveLayers.size() > 0) {
            for (int i = pendingRemoveLayers.size() - 1; i >= 0; i--) {
                ((Layer) pendingRemoveLayers.get(i)).release();
                pendingRemoveLayers.remove(i);
            }
            pendingRemoveLayers.clear();
        }

        if (layerList.size() > 0) {
            for (int i = layerList.size() - 1; i >= 0; i--) {
                ((Layer) layerList.get(i)).release();
                layerList.remove(i);
            }
            layerList.clear();
        }
    }

    /**
     * Returns true when isFrameUnavailable or isPaused does; run() then skips drawing and does not
     * start the encoder.
     */
    private boolean hasPendingWork() {
        return isFrameUnavailable() || isPaused();
    }

    /**
     * Draws one frame at presentationTimeUs. Every layer and the time listeners first receive the
     * time. LayerShader.buildLayer then prepares a pass, and the layers apply animations and draw
     * in list order. The pass is torn down and the time is stamped on the encoder. If buildLayer
     * fails, error -105 is reported and this frame gets no stamp, but the loop keeps running.
     */
    private void renderOneFrame() {
        if (!isFrameUnavailable()) {
            Iterator it = layerList.iterator();
            while (it.hasNext()) {
                Layer layer = (Layer) it.next();
                layer.setCurrentTimeUs(presentationTimeUs);
            }
            updateCurrentTime(presentationTimeUs);
            dispatchTime(presentationTimeUs);

            if (!LayerShader.buildLayer(0f, 0f, 0.0f, 0.0f, 6)) {
                notifyError(-105);
                return;
            }

            // Drawing holds this object's monitor and is skipped when there is no encoder; the
            // timestamp is still stamped afterwards.
            synchronized (this) {
                if (encoder != null) {
                    for (Iterator itt = layerList.iterator(); itt.hasNext(); ) {
                        Layer layer1 = (Layer) itt.next();
                        layer1.applyAnimations();
                        layer1.draw();
                    }
                }
            }
            LayerShader.destoryLayer();
            encodeFrame(presentationTimeUs);
        } else {
            LSOLog.e("all frames is not available. or check pts is error.");
        }
    }

    /**
     * Every add method follows one pattern. On the render thread the layer is initialized and
     * listed at once. From any other thread it is queued and joins the list when
     * applyPendingChanges next runs. The layer is returned immediately in both cases, so callers
     * can configure it before it is drawn.
     */
    @Override
    public DataLayer addDataLayer(int width, int height) {
        DataLayer layer = new DataLayer(width, height, padWidth, padHeight, null, updateMode);
        if (isRenderThread()) {
            layer.initEffects();
            addLayerToList(layer);
        } else {
            synchronized (pendingAddLayers) {
                pendingAddLayers.add(layer);  //加入待加入的队列中
            }
            layer.isReady();
        }
        return layer;
    }

    @Override
    public BitmapLayer addBitmapLayer(Bitmap bitmap, LanSongFilter filter) {
        // A null bitmap creates no layer, and the method returns null.
        if (bitmap != null) {
            BitmapLayer layer = new BitmapLayer(bitmap, padWidth, padHeight, filter, updateMode);
            if (isRenderThread()) {
                layer.initEffects();
                addLayerToList(layer);
            } else {
                synchronized (pendingAddLayers) {
                    pendingAddLayers.add(layer);
                }
                layer.isReady();
            }
            return layer;
        } else {
            LSOLog.w("addBitmapLayer error byteBuffer is null");
            return null;
        }
    }

    @Override
    public CanvasLayer addCanvasLayer() {
        CanvasLayer layer = new CanvasLayer(padWidth, padHeight, null, updateMode);
        if (isRenderThread()) {
            layer.initEffects();
            addLayerToList(layer);
        } else {
            synchronized (pendingAddLayers) {
                pendingAddLayers.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }

    /**
     * Returns null unless the pad is already running and the file's media info can be read. The
     * layer size comes from the coded frame size. On Lollipop and later a 90 or 270 degree stream
     * swaps width and height, so a 1920x1080 stream rotated 90 becomes 1080x1920. On older systems
     * the size is kept and the layer is rotated instead.
     */
    public VideoLayer addVideoLayer(String path, LanSongFilter filter) {
        BoxMediaInfo info = new BoxMediaInfo(path);

        if (running && info.prepare()) {
            VideoLayer layer;
            int w, h;
            if (((info.vRotateAngle == 90) || (info.vRotateAngle == 270)) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                w = info.vCodecHeight;
                h = info.vCodecWidth;
            } else {
                w = info.vCodecWidth;
                h = info.vCodecHeight;
            }
            layer = new VideoLayer(path, w, h, padWidth, padHeight, filter, updateMode);

            if (isRenderThread()) {
                layer.initEffects();
                addLayerToList(layer);
            } else {
                synchronized (pendingAddLayers) {
                    pendingAddLayers.add(layer);
                }
                layer.isReady();
            }

            // Pre-Lollipop compensation adds or subtracts 180 degrees, so a 90 degree stream is
            // rotated 270 and a 270 degree stream is rotated 90.
            if (((info.vRotateAngle == 90) || (info.vRotateAngle == 270)) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                if (info.vRotateAngle == 90) {
                    layer.setRotate(info.vRotateAngle + 180.0f);
                } else if (info.vRotateAngle == 270) {
                    layer.setRotate(info.vRotateAngle - 180.0f);
                }
            }
            return layer;
        } else {
            LSOLog.e("addVideoLayer \u8fd4\u56denull: ");
            return null;
        }
    }

    /**
     * Same as the three-argument overload with isRepeat false.
     */
    public MVLayer addMVLayer(String path, String alphaFile) {
        MVLayer layer = new MVLayer(path, alphaFile, true, false, padWidth, padHeight, updateMode);
        if (isRenderThread()) {
            layer.initEffects();
            addLayerToList(layer);
        } else {
            synchronized (pendingAddLayers) {
                pendingAddLayers.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }

    public MVLayer addMVLayer(String path, String alphaFile, boolean isRepeat) {
        MVLayer layer = new MVLayer(path, alphaFile, true, isRepeat, padWidth, padHeight, updateMode);
        if (isRenderThread()) {
            layer.initEffects();
            addLayerToList(layer);
        } else {
            synchronized (pendingAddLayers) {
                pendingAddLayers.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }

    public GifLayer addGifLayer(String file) {
        GifLayer layer = new GifLayer(file, padWidth, padHeight, null, updateMode);
        if (isRenderThread()) {
            layer.initEffects();
            addLayerToList(layer);
        } else {
            synchronized (pendingAddLayers) {
                pendingAddLayers.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }

    /**
     * Loads the GIF from an Android resource through the pad's context instead of from a file
     * path.
     */
    public GifLayer addGifLayer(int resId) {
        GifLayer layer = new GifLayer(context, resId, padWidth, padHeight, null, updateMode);
        if (isRenderThread()) {
            layer.initEffects();
            addLayerToList(layer);
        } else {
            synchronized (pendingAddLayers) {
                pendingAddLayers.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }

    public YUVLayer addYUVLayer(int width, int height) {
        YUVLayer layer = new YUVLayer(context, width, height, padWidth, padHeight, null, updateMode);
        if (isRenderThread()) {
            layer.initEffects();
            addLayerToList(layer);
        } else {
            synchronized (pendingAddLayers) {
                pendingAddLayers.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }

    /**
     * 切换滤镜效果
     *
     * @param layer 图层
     * @param f     新的滤镜
     */
    public void switchFilterTo(Layer layer, LanSongFilter f) {
        // A null layer is ignored; only one switch request is held, so a later single or list
        // request before the next pass replaces an earlier one.
        synchronized (switchLock) {
            if (layer != null) {
                switchLayer = layer;
                pendingSwitchType = 1;
                switchFilter = f;
                switchFilters = null;
            }
        }
    }

    /**
     * 设置滤镜数组集合
     */
    public void switchFilterList(Layer layer, ArrayList filters) {
        synchronized (switchLock) {
            if (layer != null) {
                switchLayer = layer;
                pendingSwitchType = 2;
                switchFilters = filters;
                switchFilter = null;
            }
        }
    }

    /**
     * Ignored while a reorder or swap is already queued; the first request is kept until the
     * render thread applies it.
     */
    public void changeLayerPosition(Layer layer, int position) {
        synchronized (positionLock) {
            if (pendingPositionChange == null) {
                pendingPositionChange = new LayerOperation(layer, position);
            }
        }
    }

    /**
     * Shares the single pending slot with changeLayerPosition, so it is dropped if a position
     * change is already waiting.
     */
    public void swapTwoLayerPosition(Layer layer1, Layer layer2) {
        synchronized (positionLock) {
            if (pendingPositionChange == null) {
                pendingPositionChange = new LayerOperation(layer1, layer2);
            }
        }
    }

    /**
     * Only the latest call before the next loop pass takes effect.
     */
    public void bringToFront(Layer layer) {
        synchronized (positionLock) {
            topLayer = layer;
        }
    }

    public void bringToBack(Layer layer) {
        synchronized (positionLock) {
            bottomLayer = layer;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Draws each layer between startTransform and resetTransform, in list order.
     */
    @Override
    protected final void releaseLayers() {
        Iterator it = layerList.iterator();
        while (it.hasNext()) {
            Layer layer = (Layer) it.next();
            layer.startTransform();
            layer.draw();
            layer.resetTransform();
        }
    }

    /**
     * Stops the render thread and blocks until run() finishes cleanup and signals. The flag is
     * cleared before running is dropped, so only the exit signal ends the wait. Returns at once if
     * the pad is not running.
     */
    @Override
    public void release() {
        if (running) {
            signaled = false;
            running = false; //当前是运行状态的话,设置标记通知线程处理完成.
            waitForSignal(); //进入等待线程的处理完成通知数.
        }
        running = false;
    }

    /**
     * Same stop-and-wait as release, but it also clears the base class running flags.
     */
    @Override
    public void releaseDrawPad() {
        if (running) {
            setRunningFlag(false);
            signaled = false;
            running = false; //当前是运行状态的话,设置标记通知线程处理完成.
            waitForSignal(); //进入等待线程的处理完成通知数.
        }
        drawPadRunning = false;
        running = false;
    }

    @Override
    public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
        updateMode = mode;
        frameRate = fps;
    }

    public boolean startDrawPad(boolean fill) {
        setStartFlag(fill);
        return startDrawPad();
    }

    @Override
    public void stopDrawPad() {
        releaseDrawPad();
    }

    /**
     * Starts the render thread and blocks until run() signals after setup, whether it succeeded or
     * failed, then returns initSuccess. When already running, it returns the earlier result
     * without starting a thread.
     */
    @Override
    public boolean startDrawPad() {
        if (!running) {
            setRunningFlag(true);
            signaled = false;
            new Thread(this).start();
            waitForSignal(); //进入等待线程的处理完成通知数.
        }
        return initSuccess;
    }

    /**
     * Null is ignored. The layer is disabled at once on the caller's thread, and the render thread
     * unlists and releases it after the current pass.
     */
    @Override
    public void removeLayer(Layer layer) {
        if (layer != null) {
            layer.disable();
            synchronized (pendingRemoveLayers) {
                pendingRemoveLayers.add(layer);
            }
        }
    }

    /**
     * Only raises a flag; the render thread clears the list in applyPendingChanges.
     */
    @Override
    public void removeAllLayer() {
        synchronized (pendingRemoveLayers) {
            allRemovePending = true;
        }
    }

    @Override
    public void run() {
        // With a null path the setup fails at once and the waiting startDrawPad caller is woken.
        if (outputPath == null) {
            LSOLog.e("path is null! error");
            initSuccess = false;
            signal();
            return;
        }
        try {
            //-------set size
            if (needAlignSize) {
                // When needAlignSize is set, pad dimensions are rounded through GlHelper.alignSize
                // before the encoder is sized.
                padWidth = GlHelper.alignSize(padWidth);
                padHeight = GlHelper.alignSize(padHeight);
            }

            // Recorded before any layer work, so add calls made on this thread skip the queue.
            renderThread = Thread.currentThread();

            if ((autoBitrate) || (encodeBitrate == 0)) {
                // For example, with bitrate 0 and a 1280x720 pad, suggestBitrate receives an area
                // of 921600 and 0.
                encodeBitrate = GlHelper.suggestBitrate((padWidth * padHeight), encodeBitrate);
            }

            encoder = new FrameEncoder();
            encoder.prepare();
            // If setup fails, makeCurrent is skipped and run() returns right after waking
            // startDrawPad, which then returns false.
            initSuccess = encoder.setup(padWidth, padHeight, encodeBitrate, frameRate, outputPath);

            if (initSuccess) {
                encoder.makeCurrent();
            } else {
                signal(); //进入等待线程的处理完成通知数.
                return;
            }

            // Clears the encoder surface to transparent black before the first frame.
            GLHelper.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);

            // The encoder starts here only if a frame can be drawn; otherwise the main loop starts
            // it before the first drawn frame.
            if (!hasPendingWork()) {
                if (encoder != null) {
                    encoder.start();
                }
            }

            // running must be true before signal(), so the startDrawPad caller sees a live pad and
            // addVideoLayer accepts files.
            running = true;
            initSuccess = true; //上面拦截到直接退出,所以到这里肯定是初始化成功
            signal(); //有初始化成功的标记.
            GlHelper.setViewport(padWidth, padHeight);
            GlHelper.resetState();
            LayerShader.initLayer();

            while (running) {
                // Idle branch: with nothing drawable, the thread polls every 2 ms. onNoLayers
                // fires on each idle pass while the list is empty and the pad is neither paused
                // nor short of a frame.
                if (hasPendingWork() || (layerList.size() <= 0)) {
                    GlHelper.sleepMs(2);
                    if (layerList.size() == 0 && !hasPendingWork()) {
                        onNoLayers();
                    }
                } else {
                    if (encoder != null) {
                        if (!encoder.isStarted()) {
                            encoder.start();
                        }
                    }

                    // Calls canDecodeNextFrame on each video layer until it returns false, before
                    // any timestamp is read.
                    for (Layer layer : (ArrayList<Layer>) layerList) {
                        if (layer instanceof VideoLayer) {
                            while (true) {
                                if (!((VideoLayer) layer).canDecodeNextFrame()) {
                                    break;
                                }
                            }
                        }
                    }

                    // In ALL_VIDEO_READY each video layer, in list order, either sets
                    // presentationTimeUs to its own time or, when that is -1, adds 40000 us (one
                    // frame at 25 fps). The last video layer therefore has the final say.
                    for (Layer layer : (ArrayList<Layer>) layerList) {
                        if (layer instanceof VideoLayer) {
                            long videoTimeUs = ((VideoLayer) layer).getPresentationTime();
                            if (updateMode == DrawPadUpdateMode.ALL_VIDEO_READY) {
                                if (videoTimeUs != -1L) {
                                    presentationTimeUs = videoTimeUs;
                                } else {
                                    presentationTimeUs += (1000000 / 25);
                                }
                            }
                        }
                        if (layer instanceof MVLayer) {
                            ((MVLayer) layer).updateFrame();
                        }
                        if (layer instanceof GifLayer) {
                            ((GifLayer) layer).advanceFrame();
                        }
                    }

                    // 计算frame的pts时间.
                    if (updateMode == DrawPadUpdateMode.AUTO_FLUSH) {
                        // AUTO_FLUSH counts frames from 1, so at 25 fps the first frame is stamped
                        // 40000 us and the tenth 400000 us; a frameRate of 0 falls back to 25.
                        frameCount++;
                        presentationTimeUs = (frameRate != 0) ? (frameCount * 1000000L / frameRate) : (frameCount * 1000000L / 25);
                    }

                    Iterator it = layerList.iterator();
                    while (it.hasNext()) {
                        Layer layer = (Layer) it.next();

                        // Video layers refresh their texture and canvas layers repaint before the
                        // frame is composed.
                        if (layer instanceof VideoLayer) {
                            ((VideoLayer) layer).isFrameReady();
                            ((VideoLayer) layer).refreshTexture();
                        }
                        if (layer instanceof CanvasLayer) {
                            ((CanvasLayer) layer).drawFrame();
                        }
                    }

                    renderOneFrame();
                    if (encoder != null) {
                        // A drain result of -2 reports error -101 and ends the loop through the
                        // normal shutdown path.
                        if (encoder.drainEncoder(false) == -2L) {
                            notifyError(-101);
                            running = false;
                        }
                    }
                }
                // Queued tasks and layer changes run after every pass, idle or not, so requests
                // made while paused still take effect.
                runPendingTasks(); //检查执行exec的队列里面的线程.
                applyPendingChanges();
            }

            // Normal shutdown: LayerShader resources go first, then the encoder is stopped, layers
            // are released and the encoder is released. notifyCompleted fires before the waiting
            // release caller is woken.
            LayerShader.releaseLayer();
            if (encoder != null) {
                encoder.stop();
            }
            releaseAllLayers();

            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
            // ... main loop end , at here stopDrawPad completed;
            running = false;
            notifyCompleted();  //调用一次完成通知
            signal(); //进入等待线程的处理完成通知数.
        } catch (Exception e) {
            // Any exception in setup or the loop lands here. Resources are released, initSuccess
            // is cleared and error -101 is reported. The signal wakes whichever caller is waiting,
            // startDrawPad or a release call.
            LSOLog.e("DrawPad run is error!!!");
            LayerShader.releaseLayer();
            releaseAllLayers();
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
            running = false;
            initSuccess = false;
            notifyError(-101);
            signal(); //进入等待线程的处理完成通知数.
            e.printStackTrace();
        }
    }

}
