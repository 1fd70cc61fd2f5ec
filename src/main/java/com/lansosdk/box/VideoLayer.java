/*
 * Plays a video file as a layer on the DrawPad. initEffects runs on the render thread: it creates
 * an external OES texture with a SurfaceTexture, gives a Surface over that texture to a
 * VideoDecoder, fits the layer to the video's aspect ratio, and then wakes any thread blocked in
 * isReady. Each decoded frame arrives through onFrameAvailable, which sets the flags that
 * isFrameReady waits on and that refreshTexture and drawFrame consume with updateTexImage.
 * getPresentationTime decodes the next frame and maps its time through freeze ranges, speed
 * changes and manual pause. applyAnimations copies the OES frame into a FrameBuffer so filters,
 * sub-layers and draw work on a plain texture.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.view.Surface;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;

/**
 * 该图层用于显示视频.
 * 允许设置多个视频图层.
 */
public class VideoLayer extends Layer implements SurfaceTexture.OnFrameAvailableListener {

   /**
    * Paired with surfaceReady: initEffects sets the flag and notifies under this lock, while
    * isReady blocks until that happens.
    */
   private Object frameLock = new Object();
    /**
     * Vertex data shared with the LayerRenderer that every constructor builds.
     */
    private final DrawBuffer vertexData = new DrawBuffer(GLConstants.VIDEO_VERTEX);
    private VideoFrameCallback frameCallback = null;
    /**
     * Set by pauseForExecute, or while the current time lies inside a freeze range. While it is
     * true, getPresentationTime advances the output time without decoding, and isFrameReady and
     * canDecodeNextFrame stop waiting for decoded frames.
     */
    public boolean isDecodePause = false;
    /**
     * Remembers a pause made through pauseForExecute, so that leaving a freeze range does not
     * clear isDecodePause while the user pause still holds.
     */
    private volatile boolean manualPause = false;
    /**
     * Holds the OES texture name from initEffects; release deletes it only when it is positive and
     * then resets it to 0.
     */
    private int[] textureIds = new int[1];
    private float[] projectionMatrix = new float[16];
    private volatile boolean surfaceReady = false;
    private String videoPath = null;
    private VideoDecoder decoder = null;
    /**
     * Passed to decoder.startFrom only when it is greater than zero; otherwise the decoder starts
     * from the beginning.
     */
    private long startTimeUs = 0;
    /**
     * Stays true until the first onFrameAvailable, so applyAnimations and draw do nothing before
     * any frame exists.
     */
    private boolean noNewFrame = true;
    /**
     * Set in onFrameAvailable and cleared in drawFrame; isDrawable reads it under the object's
     * monitor when the mode is not AUTO_FLUSH.
     */
    private boolean frameAvailable = false;
    private SpeedTimer timeStretcher = new SpeedTimer();
    private SurfaceTexture surfaceTexture;
    private float[] surfaceMatrix;
    private FrameBuffer frameBuffer = null;
    private OesTextureProgram oesProgram = null;
    private BoxMediaInfo mediaInfo = null;
    /**
     * Refreshed from the decoder by isDecoderFinished; once it is true, applyAnimations, draw and
     * getPresentationTime stop producing frames.
     */
    private boolean decodeFinished = false;
    private SubLayerManager subLayerManager;

    private Object executeLock = new Object();   // for addtiongExeute

    /**
     * addTimeFreezeForExecute()和addTimeRepeatForExecute()会改写这两个变量;
     */
    private ArrayList<TimeRange> freezeRanges = new ArrayList();
    /**
     * Repeat ranges are read only in initEffects, where each one is passed to
     * decoder.addRepeatRange before the decoder starts.
     */
    private ArrayList<TimeRange> repeatRanges = new ArrayList();
    /**
     * Last time returned by getPresentationTime; while paused it grows by one frame interval per
     * call.
     */
    private long outputTime = 0;
    /**
     * Decoder time of the latest decoded frame, used as the base for the freeze range checks.
     */
    private long decodedTime = 0;
    /**
     * freezeOffset adds up all time spent paused or frozen and is added to every later output
     * time. freezeElapsed counts only the current pause, so the freeze check can move forward from
     * decodedTime; it is reset on each decoded frame.
     */
    private long freezeOffset = 0, freezeElapsed = 0;

    /**
     * Replaced in initEffects by one million divided by the frame rate. For example, 25 fps gives
     * 40000 us and 30 fps gives 33333 us.
     */
    private long frameIntervalUs = 40000; // 默认的帧间隔, 单位us

    /**
     * Guards the one-time transform, projection and size setup in initEffects, so a repeated
     * initEffects keeps the earlier size and position.
     */
    private boolean initialized = false;

    private long pendingTime = 0;

    /**
     * frameSignaled is set by onFrameAvailable and cleared by refreshTexture; isFrameReady waits
     * on this lock until it becomes true.
     */
    private Object frameWaitLock = new Object();
    private boolean frameSignaled = false;

    /**
     * Source video size, used to fit the layer into the DrawPad while keeping the video's aspect
     * ratio.
     */
    private int videoWidth,videoHeight;


    private onVideoLayerProgressListener progressListener=null;

    /**
     * 为true时, 帧回调中返回解码帧的时间戳, 否则返回-1.
     */
    private boolean timestampRequested=false;

    /**
     * Takes the path and size from the LSOVideoBody, uses no filter and decodes from time zero;
     * the context argument is not used.
     */
    public VideoLayer(Context context, LSOVideoBody body, int width, int height, DrawPadUpdateMode updateMode){
        super(width, height, null, updateMode);
        this.videoPath = body.videoPath;
        this.videoWidth=body.width;
        this.videoHeight=body.height;
        this.startTimeUs=0;
        this.transform = new LayerRenderer(vertexData);
    }

    /**
     * 视频图层
     * @param context 上下文
     * @param videoPath 本地有效视频路径
     * @param startTimeUs 视频开始解码的时间
     * @param videoWidth 视频的宽度
     * @param videoHeight 视频的高度
     * @param width DrawPad背景视图的宽度
     * @param height DrawPad背景视图的高度
     * @param updateMode 刷新模式.
     */
    public VideoLayer(Context context, String videoPath, long startTimeUs, int videoWidth, int videoHeight,
                      int width, int height, LanSongFilter filter, DrawPadUpdateMode updateMode){
        super(width, height, filter, updateMode);
        this.videoPath = videoPath;
        this.videoWidth=videoWidth;
        this.videoHeight=videoHeight;
        this.startTimeUs = startTimeUs;
        this.transform = new LayerRenderer(vertexData);
    }

    /**
     * 视频图层
     * @param context 上下文
     * @param callback 解码帧回调,在该回调中去获取解码出来的帧.
     * @param videoPath 本地有效视频路径
     * @param videoWidth 视频的宽度
     * @param videoHeight 视频的高度
     * @param width DrawPad背景视图的宽度
     * @param height DrawPad背景视图的高度
     * @param updateMode 刷新模式.
     */
    public VideoLayer(Context context, VideoFrameCallback callback, String videoPath, int videoWidth, int videoHeight,
                      int width, int height, LanSongFilter filter, DrawPadUpdateMode updateMode){
        // The callback is invoked only from onFrameAvailable, and only in ALL_VIDEO_READY mode.
        super(width, height, filter, updateMode);
        frameCallback = callback;
        this.videoPath = videoPath;
        this.videoWidth=videoWidth;
        this.videoHeight=videoHeight;
        this.transform = new LayerRenderer(vertexData);
    }

    /**
     * 视频图层
     * @param videoPath 本地有效视频路径
     * @param videoWidth 视频的宽度
     * @param videoHeight 视频的高度
     * @param width DrawPad背景视图的宽度
     * @param height DrawPad背景视图的高度
     * @param updateMode 刷新模式.
     */
    public VideoLayer(String videoPath, int videoWidth, int videoHeight,
                      int width, int height, LanSongFilter filter, DrawPadUpdateMode updateMode){
        super(width, height, filter, updateMode);
        this.videoPath = videoPath;
        this.videoWidth=videoWidth;
        this.videoHeight=videoHeight;
        this.transform = new LayerRenderer(vertexData);
    }



    /***
     * 判断该时间是否处于仍有效的冻结时间段内; 已经过去的时间段会被标记为无效.
     */
   private boolean isInFreezeRange(long time) {
        // With no freeze ranges the answer is always false.
        if (freezeRanges.size() == 0)
            return false;

        for ( TimeRange range : freezeRanges) {
            if (range.active && time >= range.startUs && time <= range.endUs) {
                return true;
            }
            if (time > range.endUs)
                range.active = false; // done with this time range
        }
        return false;
    }

    /**
     * 刷新视频层的纹理帧. <p>
     *
     * 是在渲染线程中执行的; <p>
     * */
    protected final void refreshTexture() {
        // Updates only after onFrameAvailable has signalled. The flag is cleared under
        // frameWaitLock before updateTexImage, so a frame that arrives during the update sets it
        // again rather than being lost.
        if (frameSignaled) {
            synchronized (this.frameWaitLock) {
                frameSignaled = false;// 开始刷新,把他变成false.
            }
            this.surfaceTexture.updateTexImage();
            this.surfaceTexture.getTransformMatrix(surfaceMatrix);
        }
    }

    /**
     * 创建需要用到的内容.<br>
     *
     * 在渲染线程中被调用.<p>
     */
    @Override
    protected final int initEffects() {
        super.initEffects();
        subLayerManager= new SubLayerManager(sizeWidth, sizeHeight, 1);
        oesProgram = new OesTextureProgram();
        surfaceMatrix = new float[16];

        // The SurfaceTexture wraps this OES texture, so the decoder's output Surface feeds
        // textureIds[0] directly.
        textureIds[0]= CanvasFrameBuffer.createOesTexture();

        surfaceTexture=new SurfaceTexture(textureIds[0]);
        // The listener is registered before the decoder starts, so the first decoded frame already
        // reaches onFrameAvailable.
        surfaceTexture.setOnFrameAvailableListener(this);

        this.mediaInfo = new BoxMediaInfo(this.videoPath); // 获取该视频文件的信息
        // If the media info or the decoder fails to prepare, no decoding starts, but the rest of
        // the setup still runs and isReady is still released.
        if (mediaInfo.prepare()) {
            decoder = new VideoDecoder(new Surface(surfaceTexture), this.videoPath);
            if (decoder.prepare()) {
                // Repeat ranges must reach the decoder before start or startFrom is called.
                if (repeatRanges.size() > 0) {
                    for (TimeRange r : repeatRanges)
                        decoder.addRepeatRange(r.startUs, r.endUs, r.loopCnt);
                }
                if (this.startTimeUs > 0) {
                    decoder.startFrom(this.startTimeUs); // 开始时间.
                } else {
                    decoder.start();
                }
                if(mediaInfo!=null){
                    frameIntervalUs = (long) (1000 * 1000.f / (this.mediaInfo.vFrameRate));
                }
            } else {
                LSOLog.e("Video error,may be not support this format!");
            }
        }

        // Fits the video inside the sizeWidth by sizeHeight pad while keeping its aspect ratio.
        // Portrait video fills the height, landscape video fills the width, and square video takes
        // the shorter pad side. For example, 720x1280 on a 1080x1920 pad gives 1080x1920, and
        // 1920x1080 on a 720x1280 pad gives a height of 1080*720/1920 = 405, so 720x405.
        int actualOutputWidth = sizeWidth;
        int actualOutputHeight = sizeHeight;
        if ( !initialized) {
            initialized=true;
            this.transform.setScaleFactor(1.0f, 1.0f);
            // Centres the layer. The orthographic projection maps DrawPad pixels with the origin
            // at the bottom-left.
            this.transform.setPosition(sizeWidth/2.0f, sizeHeight/2.0f);
            Matrix.orthoM(projectionMatrix, 0, 0, this.sizeWidth, 0, this.sizeHeight, -1, 1);

            float ratio = (float) videoWidth / videoHeight;
            if(ratio < 1.0f){
                actualOutputWidth =(int) ((float) (videoWidth*sizeHeight)/videoHeight);
                actualOutputHeight = sizeHeight;
            }else if(ratio == 1.0f){
                if(sizeWidth>sizeHeight){
                    actualOutputWidth = sizeHeight;
                    actualOutputHeight = sizeHeight;
                }else{
                    actualOutputWidth = sizeWidth;
                    actualOutputHeight = sizeWidth;
                }
            }else{
                actualOutputHeight = (int) ((float) (videoHeight*sizeWidth)/videoWidth);
                actualOutputWidth = sizeWidth;
            }
            layerWidth = actualOutputWidth;
            layerHeight = actualOutputHeight;
            this.transform.setSize(layerWidth, layerHeight);
        }

        // Off-screen buffer at the full pad size; applyAnimations renders each OES frame into it.
        frameBuffer = new FrameBuffer(sizeWidth, sizeHeight);

        applyEffects();
        subLayerManager.setLayerSize(layerWidth, layerHeight);

        decodeFinished = false;

        // Setting surfaceReady and notifying under frameLock releases a thread waiting in isReady,
        // so it must stay the last step; a waiter then sees a fully built layer.
        synchronized (this.frameLock) {
            surfaceReady = true;
            this.frameLock.notify();
        }

        return 0;
    }

    /**
     * Forwards the layer and time to the progress listener only when one is set.
     */
    @Override
    protected final void onTimeChanged(Layer vl, long timeUs){
        if(progressListener!=null){
            progressListener.onProgress(vl,timeUs);
        }
    }

    protected final void setTimestampRequested(boolean enable) {
        timestampRequested=true;
    }
    /**
     * 用于调整,放大,缩小, 旋转, 最终的视频的输出大小,位置也是由这个值做决定的.可动态改变.
     * @param scaleW  宽度的缩放因子
     * @param scaleH  高度的缩放因子
     */
    @Override
    public void setScale(float scaleW, float scaleH) {
        // Scales relative to the fitted size from initEffects, not the current size, so repeated
        // calls do not compound. For example, a 720x405 layer with 0.5 and 0.5 becomes 360x202.5.
        if(this.transform!=null){
            float fx= layerWidth*scaleW;
            float fy= layerHeight*scaleH;
            this.transform.setSize(fx, fy);
        }
    }
    /**
     * 用于调整,放大,缩小, 旋转, 最终的视频的输出大小,位置也是由这个值做决定的.可动态改变.
     * @param scale 缩放的比例 0-1
     */
    @Override
    public void setScale(float scale) {
        if(this.transform!=null){
            float fx=layerWidth*scale;
            float fy=layerHeight*scale;
            this.transform.setSize(fx, fy);
        }
    }

    /**
     * @param w  大于0, 设置宽度.
     * @param h 大于0, 设置高.
     */
    @Override
    public void setScaledValue(float w,float h) {
        // Sets an absolute size in pixels without using layerWidth and layerHeight.
        if(this.transform!=null){
            this.transform.setSize(w,h);
        }
    }


    /**
     * 增加一个子层,比如贴纸等.
     * 后期新增加的子层,画在先前子层的上面.
     * @return 子层, 图层未初始化时为null
     */
    public SubLayer addSubLayer() {
        // subLayerManager exists only between initEffects and release, so this returns null
        // outside that time.
        if(subLayerManager!=null){
            return subLayerManager.addSubLayer();
        }else{
            return null;
        }
    }

    /**
     * 增加一个子层, 比如贴纸等,后期新增加的子层,画在先前子层的上面.
     *
     * @param isUser 该图层否使用和主层一样的背景.
     * @return 子层, 图层未初始化时为null
     */
    public SubLayer addSubLayerUseMainFilter(boolean isUser) {
        if(subLayerManager!=null){
            return subLayerManager.addSubLayerUseMainFilter(isUser);
        }else{
            return null;
        }
    }

    /**
     * 加速或减速
     * @param speedPercent 速度
     * @param startTimeUs 在时间轴上开始加速的时间
     * @param endTimeUs 在时间轴上结束加速的时间.
     */
    public void addTimeStretchForExecute(float speedPercent, long startTimeUs, long endTimeUs) {
        // Speed ranges are kept in the SpeedTimer and applied to each decoded time through
        // adjustTime in getPresentationTime.
        if (timeStretcher != null)
            timeStretcher.addTimeStretch(speedPercent, startTimeUs, endTimeUs);
    }

    /**
     * 在startUs到endUs的时间段内暂停播放
     * @param startUs 开始
     * @param endUs 结束
     */
    public void addTimeFreezeForExecute(long startUs, long endUs) {
        // Freeze ranges are matched against decoder time in getPresentationTime and are
        // deactivated once decoding passes their end.
        freezeRanges.add(new TimeRange(startUs, endUs));
    }

    /**
     * 从startTimeUs到endTimeUs的时间段 重复视频.
     * @param startTimeUs 在时间轴上,开始重复的时间.
     * @param endTimeUs 在时间轴上, 结束的时间.
     * @param startTimes 重复的次数.
     */
    public void addTimeRepeatForExecute(long startTimeUs, long endTimeUs, int startTimes) {
        // The third argument becomes the loop count passed to decoder.addRepeatRange.
        repeatRanges.add(new TimeRange(startTimeUs, endTimeUs, startTimes));
    }

    /***
     * 调整视频的播放速度, 可以中途经常改变速度.
     * 如果要调整初始速度,请调用addTimeStretchForExecute()
     * @param speedPercent 速度
     */
    public void setSpeedForExecute(float speedPercent) {
        if (timeStretcher != null)
            timeStretcher.setSpeed(speedPercent);
    }

    /**
     * Does nothing until initEffects has created the decoder.
     */
    public void seekForExecute(long timeUs) {
        if (decoder != null)
            decoder.seek(timeUs);
    }

    /**
     * 暂停该视频解码.
     */
    public void pauseForExecute() {
        // Takes effect only once a decoder exists. getPresentationTime then advances the output
        // time by one frame interval per call without decoding.
        synchronized (executeLock) {
            if (decoder != null) {
                manualPause = true;
                isDecodePause = true;
            }
        }
    }

    /**
     * 恢复该视频解码.
     */
    public void resumeForExecute() {
        // Clears both flags, which also ends a freeze in progress. The next decoded frame can
        // still re-enter a freeze if its time falls inside a range.
        synchronized (executeLock) {
            manualPause = false;
            isDecodePause = false;
        }
    }

    /**
     * 释放资源
     */
    @Override
    protected final void release() {
        // Releases the decoder before deleting the texture that its Surface writes into.
        super.release();
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if(textureIds[0]>0){
            GLHelper.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = 0;
        }

        if(this.frameBuffer!=null){
            this.frameBuffer.release();
            this.frameBuffer=null;
        }

        if(this.subLayerManager!=null){
            this.subLayerManager.release();
            this.subLayerManager=null;
        }
    }

    @Override
    protected final boolean isReady() {
        synchronized (frameLock) {
            // Blocks until initEffects has set the flag; returns at once if initialisation has
            // already finished.
            while (!surfaceReady) {
                try {
                    frameLock.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns the current surfaceReady, which may
                    // still be false.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return surfaceReady;
    }

    /**
     * 应用动画信息.<br>
     * 这里是混合操作的开始,
     *
     * 把视频帧画到FrameBuffer上, 拿到相应的getTextureId() <br>
     * 再对带有该Layer的SubLayer进行相应的处理.
     */
    @Override
    protected final void applyAnimations() {
        // Skips all work until the first frame has arrived.
        if (noNewFrame) {
            return;
        }
        // Draws the external OES frame, using the SurfaceTexture's matrix, into frameBuffer, so
        // filters and sub-layers receive a plain 2D texture.
        if(!decodeFinished){
            frameBuffer.bind();

            this.transform.drawOesTexture(oesProgram, textureIds[0],surfaceMatrix,null);

            // Binding framebuffer 0 restores the default target before later drawing.
            GLHelper.glBindFramebuffer(36160, 0);
            int texId = frameBuffer.getTextureId();
            this.setTextureId(texId);

            // Sub-layers receive the frame texture together with the layer's current texture id.
            subLayerManager.applyAnimations(texId, this.getTextureId());
            super.applyAnimations();
        }

    }

    /**
     * Skips drawing before the first frame and after decoding has finished.
     */
    @Override
    protected final void draw() {
        if (noNewFrame) {
            return;
        }
        if (decodeFinished) {
            return;
        }
        // canDraw gates only the main layer; sub-layers are drawn either way.
        if(canDraw()){
            this.transform.drawLayer(layerEffects,getTextureId(),  projectionMatrix, BitmapTextureLoader.DEFAULT_TEXTURE_MATRIX, null);
        }
        subLayerManager.draw();
    }

    /**
     * Also stores the decoder's state in decodeFinished, which applyAnimations, draw and
     * getPresentationTime check.
     */
    protected final boolean isDecoderFinished() {
        if (decoder != null) {
            return (decodeFinished = decoder.isFinished());
        }

        return false;
    }

    /***
     * 更新SurfaceTexture的纹理和变换矩阵.
     */
    @Override
    protected final void drawFrame() {
        // Unlike refreshTexture, this updates without checking frameSignaled and clears
        // frameAvailable, the value that isDrawable reports.
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(surfaceMatrix);
            frameAvailable = false;
        }
    }

    /**
     * 获取子层的个数 ;
     * @return 长度
     */
    public int getSubLayerSize() {
        if(subLayerManager!=null){
            return subLayerManager.getSubLayerSize();
        }else{
            return 0;
        }
    }

    /**
     * 获取当前层的SurfaceTexture.
     * @return SurfaceTexture
     */
    public SurfaceTexture getVideoTexture() {
        // Returns null before initEffects has run.
        return surfaceTexture;
    }

    /**
     * Returns true when the layer cannot draw or the mode is AUTO_FLUSH; otherwise it returns true
     * only when a frame has arrived since the last drawFrame.
     */
    @Override
    protected final boolean isDrawable() {
        if (!canDraw()) {
            return true;
        }
        if (updateMode == DrawPadUpdateMode.AUTO_FLUSH) { //自动刷新模式
            return true;
        }
        synchronized (this) {
            return frameAvailable;
        }
    }

    /***
     * 当一个layer完整绘制完成一帧后,就进行swap. <br>
     *
     * 等待解码一帧数据.异步解码 <br>
     * taking a frame out of decoder and update the surfaceTexture,it's safe
     * create from Decoder & update surfaceTexture independend from rendersync
     * operations:
     */
    @Override
    protected final boolean isFrameReady() {
        // Returns at once in every case where no new frame is expected: not drawable, a frame
        // already signalled, paused or frozen, or decoding finished.
        if (!canDraw()) {// 如果是组合中,直接返回,等待
            return true;
        }

        if (frameSignaled) {// 当前纹理帧已经可用. 解码一帧完成
            return true;
        }

        if (isDecodePause) {  // 当前用户手动设置了暂停状态.
            return true;
        }

        if (decoder != null && decoder.isFinished()) {
            return true;
        }

        // Waits in slices of at most 20 ms. A wake-up with the flag set leaves the loop and
        // returns true; a wake-up without a frame logs and returns false, and so does an
        // interrupt.
        synchronized (this.frameWaitLock) {
            while (!frameSignaled) {
                try {
                    this.frameWaitLock.wait(20); // 最多等待20毫秒.

                    if (frameSignaled)
                        continue;

                    LSOLog.w("wait timed out,return false " + (tag != null ? tag : ""));
                    return false;
                } catch (InterruptedException e) {
                    LSOLog.w("wait timed InterruptedException " + (tag != null ? tag : ""));
                    return false; // wake up takes as frame end.
                }
            }
        }

        return true;

    }

    @Override
    protected final void applyPendingSwitch() {
        super.applyPendingSwitch();
        if(subLayerManager!=null){
            subLayerManager.applyPendingSwitch();
        }
    }

    @Override
    protected final void startTransform(){
        if(this.transform!=null){
            this.transform.startTransform();
        }
        if(subLayerManager!=null){
            subLayerManager.startTransform();
        }
    }

    @Override
    protected final void resetTransform(){
        if(this.transform!=null){
            this.transform.resetTransform();
        }
        if(subLayerManager!=null){
            subLayerManager.resetTransform();
        }
    }

    /***
     * if the layer can decode the next frame. 检测当前是否可以解码更多的帧.
     * 
     * @return
     */
    protected final boolean canDecodeNextFrame() {
        // A paused, frozen or finished layer refuses further decoding, and without a decoder the
        // answer is false.
        if (decodeFinished || isDecodePause)
            return false;

        if (decoder != null)
            return decoder.canDecodeNextFrame();

        return false;
    }

    @Override
    protected final boolean isDisabled() {
        synchronized (this) {
            return disabled;
        }
    }

    /**
     * 当Surfacetexture数据到达时的回调 主动调用引起监听.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // Ignores callbacks from any other SurfaceTexture. The callback gets the frame timestamp
        // only when timestampRequested is set, otherwise -1.
        synchronized (this) {
            if (st == surfaceTexture) {
                long pts=st.getTimestamp();
                noNewFrame = false;
                frameAvailable = true;
                if (frameCallback != null) {
                    if (updateMode == DrawPadUpdateMode.ALL_VIDEO_READY) {
                        if(timestampRequested){
                            frameCallback.onVideoFrameCallback(this, pts);
                        }else{
                            frameCallback.onVideoFrameCallback(this,-1);
                        }
                    }
                }
            }
        }
        noNewFrame = false;
        // The wait lock is signalled last, so isFrameReady wakes only after noNewFrame and
        // frameAvailable are already set.
        synchronized (this.frameWaitLock) {
            // 当一个新的帧到达,确保等待线程被唤醒.
            this.frameSignaled = true;
            this.frameWaitLock.notifyAll();
        }
    }


    /**
     * 获取实时的解码后的显示的时间,单位为us微秒
     *
     * @return A time in microseconds to present, or -1 to skip
     */
    protected final long getPresentationTime() {
        // Returns -1 to skip: after decoding has finished, without a decoder, or when decodeFrame
        // has no frame.
        if (decodeFinished) {
            return -1; // skip this.
        }
        // While paused or frozen, no frame is decoded. The output time moves on by one frame
        // interval per call, and the same interval goes into freezeOffset so later decoded times
        // shift by the whole pause. For example, with 40000 us frames, a freeze lasting 25 calls
        // adds 1,000,000 us to all later output times.
        if (isDecodePause) {
            freezeOffset += frameIntervalUs; // adds time to the video
            freezeElapsed += frameIntervalUs;
            // Once past the freeze range this clears isDecodePause, unless a manual pause set by
            // pauseForExecute is still active.
            isDecodePause = manualPause || isInFreezeRange(decodedTime + freezeElapsed); // exit for freeze time ranges time.
            return (outputTime += frameIntervalUs); // new output time.
        }
        if (decoder == null) {
            return -1;
        }

        // A -1 from decodeFrame means no frame is ready and is passed on as a skip.
        long pts = decoder.decodeFrame();
        if (pts == -1)
            return -1;
        else {
            decodedTime = decoder.getCurrentTimeUs();

            long showt=decodedTime;


            // The 64-bit time is split into high and low 32-bit halves to fit the message's two
            // int arguments.
            if(handler!=null && progressListener!=null){
                // 视频图层进度消息
                handler.sendMessage(handler.obtainMessage(7804, (int)(showt>> 32), (int)showt));
            }


            // Enters a freeze when the new decoded time falls inside a range. freezeElapsed
            // restarts so the pause branch measures from this frame.
            isDecodePause = manualPause || isInFreezeRange(decodedTime); // allow freeze
            // time.
            freezeElapsed = 0;
            // pts is scaled up by 1000 for adjustTime, scaled back, then shifted by freezeOffset.
            // For example, a stretched pts of 2,000,000 us after a one-second freeze yields
            // 3,000,000 us.
            pts = timeStretcher.adjustTime(pts * 1000) / 1000;
            outputTime = freezeOffset + pts;
            return outputTime; // add freezeOffset to allow freezeTime
        }
    }

    /***
     * 移除所有的子层.
     */
    public void removeAllSubLayer() {
        if(subLayerManager!=null){
            subLayerManager.removeAllSubLayer();
        }
    }

    /**
     * Null sub-layers, and calls made before initEffects or after release, are ignored.
     */
    public void removeSubLayer(SubLayer subLayer) {
        if(subLayer!=null){
            if(subLayerManager!=null){
                subLayerManager.removeSubLayer(subLayer);
            }
        }
    }

    /**
     * 调整视频的输出大小
     */
   public void updateVideoSize(int outWidth,int outHeight){
       // Uses the same aspect-fit rule as initEffects but from the given size, and applies it to
       // the transform at once. For example, 1280x720 on a 720x1280 pad gives 720x405.
       int actualOutputWidth=0;
       int actualOutputHeight=0;
       float ratio = (float) outWidth / (float) outHeight;
       if(ratio < 1.0f){
           actualOutputWidth =(int) (outWidth*sizeHeight / (float) outHeight);
           actualOutputHeight = sizeHeight;
       }else if(ratio == 1.0f){
           if(sizeWidth>sizeHeight){
               actualOutputWidth = sizeHeight;
               actualOutputHeight = sizeHeight;
           }else{
               actualOutputWidth = sizeWidth;
               actualOutputHeight = sizeWidth;
           }
       }else{
           actualOutputHeight = (int) (outHeight*sizeWidth / (float) outWidth);
           actualOutputWidth = sizeWidth;
       }

       layerWidth = actualOutputWidth;
       layerHeight = actualOutputHeight;
       this.transform.setSize(layerWidth, layerHeight);
   }

    /**
     * 设置进度监听.
     * @param progressListener
     */
    public void setVideoLayerProgressListener(onVideoLayerProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
