/*
 * Renders the layer list on its own thread at a fixed frame rate and, unless encoding is disabled,
 * feeds each frame to a FrameEncoder writing to the output path. Frame times come from a frame
 * counter. The run stops on request, on a shader failure or once maxDurationSec of output time is
 * reached. Callers queue adds, removals, reorders and filter swaps, which the render thread
 * applies at the top of each pass. startDrawPad and releaseDrawPad block on a pauseLock/signaled
 * handshake that the thread completes after setup and on exit.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 在单独的线程中逐帧合成图层, 并编码为视频.
 */
public class DrawPadBitmapRunnable extends DrawPad implements Runnable {

    /**
     * frameRate sets the encoder rate and the timestamp step, with 0 falling back to 25.
     * maxDurationSec of 0 or less means no time limit.
     */
    private final int frameRate;
    private final String outputPath;
    private final int maxDurationSec;
    /**
     * Replaced by GlHelper.suggestBitrate when it is 0 or autoBitrate is set.
     */
    private int bitrate;
    /**
     * Per run, disableEncode decides which of surfaceEncoder and encoder is created; the other
     * stays null.
     */
    private DrawPad2 surfaceEncoder;
    private FrameEncoder encoder;
    private boolean disableEncode = false;
    private Thread renderThread;
    private DrawPadUpdateMode updateMode = DrawPadUpdateMode.AUTO_FLUSH;
    private final Object pauseLock = new Object();
    private volatile boolean signaled = false;
    /**
     * Created and started in runRenderLoop; it adjusts each frame's time before encodeFrame.
     */
    private SpeedTimer timeSync = null;
    private int updateInterval = 0;
    /**
     * Returned by startDrawPad; set true only once setup reaches the main loop.
     */
    private boolean started = false;
    /**
     * Set by removeAllLayer under the pendingRemoveLayers monitor.
     */
    private boolean clearPending = false;
    private Object positionLock = new Object();
    /**
     * Latest bringToBack/bringToFront request, guarded by positionLock and kept until the layer is
     * in the list.
     */
    private Layer bottomLayer = null;
    private Layer topLayer = null;
    private Object switchLock = new Object();
    /**
     * 0 means no switch is queued, 1 means switchFilter is applied and 2 means switchFilters is
     * applied; switchLock guards all four fields.
     */
    private int pendingSwitchType = 0;
    private Layer switchLayer = null;
    private ArrayList switchFilters = null;
    private LanSongFilter switchFilter = null;
    private boolean running = false;
    /**
     * Index of the next frame to stamp, so frame 0 gets time 0.
     */
    private long frameIndex = 0; //记录当前正在处理的帧.

    private ArrayList pendingRemoveLayers = new ArrayList();
    private ArrayList pendingAddLayers = new ArrayList();

    /**
     * Only stores settings; the thread, GL state and output target are created after startDrawPad.
     */
    public DrawPadBitmapRunnable(Context context, int width, int height, int maxSec, int frameRate, int bitrate,
                                 String outputPath) {
        super(context, width, height);

        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.maxDurationSec = maxSec;
        this.outputPath = outputPath;
        running = false;
    }
    /**
     * Stamps the time on the encoder if there is one, then reports it as progress.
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


    @Override
    public DataLayer addDataLayer(int width, int height) {
        DataLayer layer = new DataLayer(width, height, padWidth, padHeight, null, updateMode);

        if (isRenderThread()) {
            layer.initEffects();
            addLayerToList(layer);//加入预备队列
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
        BitmapLayer layer = new BitmapLayer(bitmap, padWidth, padHeight, filter, updateMode);
        if (isRenderThread()) {
            layer.initEffects();
            addLayerToList(layer);//加入预备队列
        } else {
            synchronized (pendingAddLayers) {
                pendingAddLayers.add(layer);
            }
            layer.isReady();
        }
        return layer;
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
        GifLayer layer = new GifLayer(file, padWidth , padHeight,null , updateMode);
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

    /**
     * 设置不录制视频
     *
     * @param disable false正常录制, true 不录制
     */
    public void setDisableEncode(boolean disable) {
        disableEncode = disable;
    }

    /**
     * Only the latest call before the next loop pass counts.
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
     * Blocks until signal() sets the flag; interrupts are ignored and the wait resumes.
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
     * Sets the flag under the lock and wakes one waiter; the flag stays set, so a later waiter
     * returns at once.
     */
    private void signal() {
        synchronized (pauseLock) {
            signaled = true;
            pauseLock.notify();
        }
    }

    /**
     * Body of the render thread. It sets sizes, bitrate and the output target, signals the
     * starter, and runs the loop. On exit it cleans up and signals again. Exceptions propagate to
     * run().
     */
    private void runRenderLoop() throws Exception {

        timeSync = new SpeedTimer();
        //-------set size
        if (needAlignSize) {
            padWidth = GlHelper.alignSize(padWidth);
            padHeight = GlHelper.alignSize(padHeight);
        }

        // Recorded before the loop so add calls made on this thread skip the queue.
        renderThread = Thread.currentThread();


        if ((autoBitrate) || (bitrate == 0)) {
            // For example, with bitrate 0 and a 720x1280 pad, the area 921600 is passed.
            bitrate = GlHelper.suggestBitrate((padWidth * padHeight), bitrate);
        }

        // With encoding disabled, a DrawPad2 of pad size is set up and no encoder exists, so no
        // file is written.
        if (disableEncode) {
            surfaceEncoder = new DrawPad2();
            surfaceEncoder.setSize(padWidth, padHeight);
            surfaceEncoder.setup();
            encoder = null;
        } else {
            encoder = new FrameEncoder();
            encoder.prepare();
            // On setup failure the starter is woken with started still false, so startDrawPad
            // returns false and the loop never runs.
            if (!encoder.setup(padWidth, padHeight, bitrate, frameRate, outputPath)) {
                signal();
                started = false;
                return;
            } else {
                encoder.makeCurrent();
                encoder.start();
                surfaceEncoder = null;
            }
        }

        timeSync.start();

        started = true;
        running = true;

        // started and running are set before signal() so the starter sees them.
        signal();
        GlHelper.setViewport(padWidth, padHeight);
        GlHelper.resetState();

        long time = 0;
        frameIndex = 0;//从0开始
        while (running) { // main loop

            // Each pass first runs queued tasks, then applies removals, additions, reorders and
            // filter switches in that order, and only then decides whether to draw.
            runPendingTasks(); //检查执行exec的队列里面的线程.

            synchronized (pendingRemoveLayers) {
                // Remove-all clears the list and drops individual removals queued with it.
                if (clearPending) {
                    clearLayers();
                    pendingRemoveLayers.clear();
                    clearPending = false;
                }
                if (pendingRemoveLayers.size() > 0) {
                    // Walks backward so remove(i) does not shift entries still to be visited.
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
                    for (int i = 0; i < pendingAddLayers.size(); i++) {
                        Layer layer = (Layer) pendingAddLayers.get(i);
                        layer.initEffects();
                        addLayerToList(layer);
                    }
                    pendingAddLayers.clear();
                }
            }

            synchronized (positionLock) {
                // A request for a layer that is not listed is kept and retried on later passes
                // instead of being dropped.
                if ((bottomLayer != null) && (layerList.contains(bottomLayer))) {
                    moveToBack(bottomLayer);
                    bottomLayer = null;
                }
                if ((topLayer != null) && (layerList.contains(topLayer))) {
                    moveToFront(topLayer);
                    topLayer = null;
                }
            }

            synchronized (switchLock) {
                // Type 1 installs the single filter and any other positive type installs the list;
                // the request is then cleared.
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

            // When a frame is unavailable, the pad is paused or there are no layers, the pass
            // idles for 2 ms without advancing frameIndex, so idle time is not added to the output
            // clock.
            boolean allRead = isFrameUnavailable() || isPaused();
            if (allRead || (layerList.size() <= 0)) {
                onIdle();
                GlHelper.sleepMs(2);
                continue;
            }

            // MV and GIF layers step to their next frame and canvas layers repaint before drawing.
            for (Layer layer : (ArrayList<Layer>) layerList) {
                if (layer instanceof MVLayer) {
                    ((MVLayer) layer).updateFrame();
                }
                if (layer instanceof GifLayer) {
                    ((GifLayer) layer).advanceFrame();
                }
                if (layer instanceof CanvasLayer) {
                    ((CanvasLayer) layer).drawFrame();
                }
            } // end for
            // A failed buildLayer reports -105 and leaves the loop, which still goes through the
            // normal cleanup and completion path.
            if (!LayerShader.buildLayer(0f, 0f, 0.0f, 0.0f, 4)) {
                notifyError(-105);
                break;
            }
            // Layers draw under this object's monitor, and only when an encoder exists.
            synchronized (this) {
                if (encoder != null) {
                    for (Iterator it2 = layerList.iterator(); it2.hasNext(); ) {
                        Layer layer1 = (Layer) it2.next();
                        layer1.applyAnimations();
                        layer1.draw();
                    }
                }
            }

            LayerShader.destoryLayer();
            // The time uses the index before it is incremented: at 25 fps, frames 0, 1 and 2 are
            // stamped 0, 40000 and 80000 us.
            time = (frameRate != 0) ? (frameIndex * 1000000L / frameRate) : (frameIndex * 1000000L / 25);
            frameIndex++;

            updateCurrentTime(time);
            dispatchTime(time);

            // Layers receive the time after drawing, so they hold the time of the frame just
            // drawn.
            for (Layer layer : (ArrayList<Layer>) layerList) {
                layer.setCurrentTimeUs(time);
            }
            if (encoder != null) {
                encoder.drainEncoder(false);
            }

            // The time is scaled by 1000 for SpeedTimer.adjustTime and scaled back afterwards, so
            // 40000 us goes in as 40000000. A negative adjusted value skips stamping this frame.
            long encodeTime = time * 1000;
            if (timeSync != null) {
                encodeTime = timeSync.adjustTime(encodeTime);
            }
            if (encodeTime >= 0) {
                encodeFrame(encodeTime / 1000);
            }

            // The comparison converts seconds to microseconds to match the pts. For example, with
            // maxDurationSec 10 the loop stops at 10000000 us.
            if ((maxDurationSec > 0) && (time >= (maxDurationSec * 1000000L))) {
                running = false;
            }
        } // exec loop end;

        // After the loop the encoder is stopped and the last frame time is reported once more;
        // then every queued and listed layer is released.
        if (encoder != null) {
            encoder.stop();
        }
        encodeFrame(time);
        running = false;

        if (pendingRemoveLayers.size() > 0) {
            for (int i = pendingRemoveLayers.size() - 1; i >= 0; i--) {
                ((Layer) pendingRemoveLayers.get(i)).release();
                pendingRemoveLayers.remove(i);
            }
            pendingRemoveLayers.clear();
        }

        if (pendingAddLayers.size() > 0) {
            for (int i = pendingAddLayers.size() - 1; i >= 0; i--) {
                ((Layer) pendingAddLayers.get(i)).release();
                pendingAddLayers.remove(i);
            }
            pendingAddLayers.clear();
        }

        if (layerList.size() > 0) {
            for (int i = layerList.size() - 1; i >= 0; i--) {
                ((Layer) layerList.get(i)).release();
                layerList.remove(i);
            }
            layerList.clear();
        }

        // Whichever output target exists is released, then completion is reported and the
        // releaseDrawPad caller is woken.
        if (surfaceEncoder != null) {
            surfaceEncoder.release();
            surfaceEncoder = null;
        }
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        notifyCompleted();  //调用一次完成通知
        signal();
    }

    /**
     * With a DrawPad2 target, animations are applied to every layer first; each layer is then
     * drawn between startTransform and resetTransform.
     */
    @Override
    protected final void releaseLayers() {
        if (surfaceEncoder != null) {
            for (Iterator it2 = layerList.iterator(); it2.hasNext(); ) {
                Layer layer1 = (Layer) it2.next();
                layer1.applyAnimations();
            }
        }
        for (Layer layer : (ArrayList<Layer>) layerList) {
            layer.startTransform();
            layer.draw();
            layer.resetTransform();
        }
    }

    @Override
    public void release() {
        releaseDrawPad();
    }

    /**
     * Clears the flag and, if running, stops the loop and blocks until the thread signals after
     * cleanup; if not running, it returns at once.
     */
    @Override
    public void releaseDrawPad() {
        signaled = false;
        if (running) {
            setRunningFlag(false);
            running = false; //当前是运行状态的话,设置标记通知线程处理完成.
            waitForSignal(); //进入等待线程的处理完成通知数.
        }
        running = false;
    }

    @Override
    public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
        updateInterval = fps;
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
     * Starts the render thread and waits for its first signal. It returns started, which stays
     * false if encoder setup failed or an exception occurred before the loop.
     */
    @Override
    public boolean startDrawPad() {
        if (!running) {
            setRunningFlag(true);
            signaled = false;
            new Thread(this).start();
            waitForSignal();
        }
        return started;
    }

    /**
     * Only queues the layer; the render thread unlists and releases it at the start of its next
     * pass.
     */
    @Override
    public void removeLayer(Layer layer) {
        synchronized (pendingRemoveLayers) {
            pendingRemoveLayers.add(layer);
        }
    }

    /**
     * Only raises a flag; the render thread clears the list on its next pass.
     */
    @Override
    public void removeAllLayer() {
        synchronized (pendingRemoveLayers) {
            clearPending = true;
        }
    }

    /**
     * Exceptions from setup or the loop are handled here: resources are released, the waiting
     * caller is woken, and error -101 is reported.
     */
    @Override
    public void run() {
        try {
            runRenderLoop();
        } catch (Exception e) {
            releaseOnError();
            signal();
            e.printStackTrace();
            notifyError(-101);
            LSOLog.e("DrawPad run is error!!!");
        }
    }

    /**
     * Stops and releases whichever output target exists, then releases and clears the listed
     * layers. Any exception during this cleanup is printed and swallowed, so run() can still
     * signal.
     */
    private void releaseOnError() {
        running = false;
        try {
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }
            if (surfaceEncoder != null) {
                surfaceEncoder.release();
                surfaceEncoder = null;
            }
            for (int i = layerList.size() - 1; i >= 0; i--) {
                ((Layer) layerList.get(i)).release();
            }
            layerList.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null layer is ignored; only one switch request is held, so a later single or list request
     * before the next pass replaces this one.
     */
    public void switchFilterTo(Layer layer, LanSongFilter newFilter) {
        synchronized (switchLock) {
            if (layer != null) {
                switchLayer = layer;
                pendingSwitchType = 1;
                switchFilter = newFilter;
                switchFilters = null;
            }
        }
    }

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
}
