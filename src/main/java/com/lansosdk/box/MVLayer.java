/*
 * Plays an MV clip (a video plus a separate alpha source) as a textured layer on the pad, using
 * one of two decode paths chosen at construction. When usePreparedSource is false, an
 * MVFrameDecoder runs on its own; isDrawable polls it for frames and paces them by the wall clock.
 * When it is true, a DualVideoDecoder fills frameBuffer, and updateFrame paces frames by the pad's
 * currentTimeUs, decoding inline or on a one-thread executor. Both paths upload pixels with
 * uploadTexture into the single textureId that draw renders through colorFilter. initEffects sets
 * ready, which isReady waits for.
 */
package com.lansosdk.box;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.View;

import java.nio.IntBuffer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MVLayer extends Layer {

    /**
     * Created in initEffects only when the layer size is known; until then the color and alpha
     * setters do nothing.
     */
    private ColorFilter colorFilter;
    private MVFrameDecoder frameDecoder; //MV解码器
    private DualVideoDecoder dualDecoder;//2个视频组合成mv 的解码..
    private final DrawBuffer shaderDrawer = new DrawBuffer(GLConstants.DEFAULT_SHAPE);

    /**
     * frameLock pairs ready with the timed wait in isReady; decodeLock keeps decodeFrame and the
     * release of dualDecoder from overlapping.
     */
    private final Object frameLock = new Object();
    private final Object decodeLock = new Object();
    /**
     * Pts of the frame waiting on the MVFrameDecoder path; -1 means none is waiting and isDrawable
     * must poll again.
     */
    private long pendingPts = -1;
    private long currentFramePts=0;
    /**
     * One-thread executor that runs decodeTask when loopPlay asks for asynchronous decoding; it is
     * shut down in release.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private DecodeTask decodeTask=new DecodeTask(this);

	/**
	 * Stays -1 until uploadTexture first creates the texture; draw refuses to render while it is
	 * -1.
	 */
	private int textureId =-1;
    private boolean firstFrame = true;
    private float[] projectionMatrix = new float[16];

    /**
     * frameBuffer holds one decoded frame of layerWidth*layerHeight ints, one RGBA pixel per int,
     * filled by DualVideoDecoder; pendingBuffer is the frame polled from MVFrameDecoder.
     */
    private IntBuffer frameBuffer = null;
    private IntBuffer pendingBuffer = null;
    private volatile boolean ready = false;
    /**
     * ptsBase is the pts the next gap is measured from; startTimeUs is the wall-clock start in
     * microseconds on the decoder path, with 0 meaning not yet started.
     */
    private long ptsBase = 0;
    private long startTimeUs = 0;
    private long pauseTimeUs = 0; // 暂停时刻
    private long pausedDuration = 0; // 累计暂停的总时长
    private MVLayerENDMode endMode=MVLayerENDMode.LOOP;

    private boolean loopPlay=true;
    private long durationUs;
    /**
     * Microseconds per frame; for example, 25 fps gives 1000000/25 = 40000. updateFrame uses it to
     * cap the wait between frames.
     */
    private long frameDurationUs=0;
    private boolean usePreparedSource;

    /**
     * Builds the prepared-source path from media info the caller already parsed: no probing, no
     * looping, and the decoder and frame buffer are created at once.
     */
    public MVLayer(BoxMediaInfo info, BoxMediaInfo alphaInfo) {
        this.videoPath=info.filePath;
        this.mediaPath=info.filePath;
        this.alphaPath=alphaInfo.filePath;
        this.usePreparedSource =true;
        this.loopPlay=false;
        transform = new LayerRenderer(shaderDrawer);
        this.layerWidth =info.vWidth;
        this.layerHeight =info.vHeight;
        this.durationUs= (long) (info.vDuration *1000000);
        this.frameDurationUs= (long) (1000000f/ info.vFrameRate);
        dualDecoder =new DualVideoDecoder(this.mediaPath, this.alphaPath);
        frameBuffer=IntBuffer.allocate(layerWidth * layerHeight);
    }

    /**
     * Probes videoPath itself and always takes the MVFrameDecoder path; if probing fails, no
     * decoder is created and only the error is logged.
     */
    public MVLayer(String videoPath,
                   String aFilePath,
                   boolean playEnable,
                   int wantWidth,
                   int wantHeight,
                   DrawPadUpdateMode mode) {
        super(wantWidth, wantHeight,null, mode);
        this.videoPath=videoPath;
        this.mediaPath=videoPath;
        this.alphaPath=aFilePath;
        this.usePreparedSource =false;
        this.loopPlay=false;
        this.playEnabled=playEnable;
        transform = new LayerRenderer(shaderDrawer);
        BoxMediaInfo mInfo=new BoxMediaInfo(videoPath);

        if(mInfo.prepare()){
            this.layerWidth =mInfo.vWidth;
            this.layerHeight =mInfo.vHeight;
            this.durationUs= (long) (mInfo.vDuration *1000000);
            this.frameDurationUs= (long) (1000000f/ mInfo.vFrameRate);

            if(usePreparedSource == false){
                frameDecoder = new MVFrameDecoder(this.mediaPath, this.alphaPath,this.layerWidth, this.layerHeight);
                // Decoding begins here, so initEffects may already find a first frame to poll.
                frameDecoder.start();
            }else{
                dualDecoder =new DualVideoDecoder(this.mediaPath, alphaPath);
                frameBuffer=IntBuffer.allocate(layerWidth * layerHeight);

                if(loopPlay){
                    scheduleDecode();
                }
            }
        }else{
           LSOLog.e("source video path  is error. please check video infomation!! file info:"+mInfo.toString());
        }
    }

    /**
     * Lets the caller choose the path: prepared selects DualVideoDecoder, and loop is honored only
     * with it, in which case the first asynchronous decode is queued at once.
     */
    public MVLayer(String videoPath,
                   String aFilePath,
                   boolean prepared,
                   boolean loop,
                   int wantWidth,
                   int wantHeight,
                   DrawPadUpdateMode mode) {
        super(wantWidth, wantHeight,null, mode);
        this.videoPath=videoPath;
        this.mediaPath=videoPath;
        this.alphaPath=aFilePath;
        this.usePreparedSource =prepared;
        if(prepared){
            this.loopPlay=loop;
        }else{
            this.loopPlay=false;
        }
        transform = new LayerRenderer(shaderDrawer);
        BoxMediaInfo mInfo=new BoxMediaInfo(videoPath);

        if(mInfo.prepare()){
            this.layerWidth =mInfo.vWidth;
            this.layerHeight =mInfo.vHeight;
            this.durationUs= (long) (mInfo.vDuration *1000000);
            this.frameDurationUs= (long) (1000000f/ mInfo.vFrameRate);

            if(usePreparedSource == false){
                frameDecoder = new MVFrameDecoder(this.mediaPath, this.alphaPath,this.layerWidth, this.layerHeight);
                frameDecoder.start();
            }else{
                dualDecoder =new DualVideoDecoder(this.mediaPath, alphaPath);
                frameBuffer=IntBuffer.allocate(layerWidth * layerHeight);

                if(loopPlay){
                    scheduleDecode();
                }
            }
        }else{
           LSOLog.e("source video path  is error. please check video infomation!! file info:"+mInfo.toString());
        }
    }

    /**
     * Set while decodeTask is queued; scheduleDecode will not queue another, and updateFrame does
     * not upload frameBuffer while it is set, because the task writes into that buffer.
     */
    boolean scheduled;
    private ScheduledFuture  scheduledFuture;

    // 清除调度标记; value 参数不使用, 总是置为false.
    static boolean resetScheduled(MVLayer layer, boolean value) {
        layer.scheduled = false;
        return false;
    }

    private void scheduleDecode() {
        if (!scheduled) {
            // Drops any earlier queued copy of the task before queuing it again with no delay.
            executor.remove(decodeTask);
            scheduled = true;
            scheduledFuture=executor.schedule(decodeTask, 0, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Decodes the next frame into frameBuffer and stores its pts in pendingFramePts for
     * updateFrame to pace. At end of stream, LOOP notifies the end listener and seeks back to the
     * first frame, taking its pts as the new ptsBase so the next gap is measured from the restart.
     * INVISIBLE hides the layer, and any other mode sets ended, which stops updateFrame.
     */
    final void decodeFrame(){
        synchronized (decodeLock) {
        if(dualDecoder!=null){
            pendingFramePts =dualDecoder.decodeNextFrame(frameBuffer.array());

            if(dualDecoder.isEnd()){
                if(endMode == MVLayerENDMode.LOOP){
                    notifyMVEnd();
                    pendingFramePts=dualDecoder.decodeFrameAt(frameBuffer.array(),0); //显示第1帧..
                    ptsBase=pendingFramePts;
                }else if(endMode==MVLayerENDMode.INVISIBLE){
                    setVisibility(View.INVISIBLE);
                }else{
                    ended=true;
                }
            }
        }
        }
    }

    private boolean viewportSet = false;

    /**
     * Runs once the layer size is known: creates colorFilter, takes the first MVFrameDecoder frame
     * if one is ready, sets a pad-sized projection and centers the layer, then sets ready and
     * wakes a thread blocked in isReady.
     */
    @Override
    protected final int initEffects() {
        super.initEffects();

        if (layerWidth>0 && layerHeight>0) {

            colorFilter =new ColorFilter();
            transform.setColorParams( 0.9f,0.1f,0.1f);

            if(frameDecoder!=null){
                DecodedFrame frame = frameDecoder.pollFrame();
                if (frame != null) {
                    pendingBuffer = frame.buffer;
                    pendingPts = frame.pts; //第1帧。
                }
            }

            if (padWidth > 0 && padHeight > 0) {
                if( (!viewportSet) ) {
                    int size = Math.min(padWidth, padHeight);
                    // Orthographic projection with one unit per pad pixel and the origin at the
                    // bottom left, so setSize and setPosition work in pixels; a 720x1280 pad puts
                    // the center at (360, 640).
                    Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
                    transform.setColorParams(0.9f,0.1f,0.1f);
                    transform.setSize(layerWidth, layerHeight);
                    transform.setPosition(padWidth / 2f, padHeight/2f);

                    viewportSet = true;
                }
            }
        }

        applyEffects();
        // Set under frameLock with notify so isReady, waiting on the same lock, returns at once
        // instead of waiting out its timeout.
        synchronized (frameLock) {
            ready = true;
            frameLock.notify();
        }

        return 0;
    }

    @Override
    protected final void onTimeChanged(Layer layer, long timeUs) {
        if(progressListener!=null) {
            progressListener.onProgress(layer ,timeUs);
        }
    }

    /**
     * Cancels a queued decode without interrupting a running one, shuts down the executor, then
     * frees both decoders; dualDecoder is freed under decodeLock so a decodeFrame already inside
     * the lock finishes first.
     */
    @Override
    protected final void release() {
        super.release();

        if(colorFilter !=null){
            colorFilter.release();
            colorFilter =null;
        }
        if(scheduledFuture!=null){
            scheduledFuture.cancel(false);
            scheduledFuture=null;
        }
        executor.shutdown();
        if(frameDecoder !=null){
            frameDecoder.release();
            frameDecoder =null;
        }
        synchronized (decodeLock) {
            if(dualDecoder!=null){
                dualDecoder.release();
                dualDecoder=null;
            }
        }
    }


    @Override
    protected final boolean isReady() {
        // Waits up to 500 ms for initEffects to set ready, unless it already has; it returns false
        // on timeout.
        synchronized (frameLock) {
            try {
                if (!ready) {
                    frameLock.wait(500);
                }
            }catch (Exception e){
                LSOLog.e("mvlayer  init timeout...");
            }
        }
        return ready;
    }

    @Override
    protected final void applyAnimations() {
        super.applyAnimations();
    }

    /**
     * Renders textureId through colorFilter only when playback is enabled, the layer is not
     * disabled and a texture exists. consumeRedraw picks the gate: canDrawPreview when it returns
     * true, canDrawEncode otherwise.
     */
    @Override
    protected final void draw() {
        if(playEnabled && !isDisabled() && textureId !=-1) {
            if(consumeRedraw()) {
                if(canDrawPreview()) {
                    transform.drawWithFilter(colorFilter, projectionMatrix, textureId);
                }
            }else{
                if(canDrawEncode()) {
                    transform.drawWithFilter(colorFilter, projectionMatrix, textureId);
                }
            }
        }else{
            LSOLog.e("mvlayer  draw error. id:"+ textureId);
        }
    }

    @Override
    protected final void drawFrame() {
    }

    /**
     * Drives the prepared-source path on each call: it makes sure a frame is decoded, decides from
     * currentTimeUs whether the frame is due, and uploads frameBuffer when it is.
     */
    protected final void updateFrame(){

        if(paused)
        {
            // Pinning lastFrameTime to the current time while paused keeps the pause out of the
            // next elapsed-time check, so playback resumes without jumping ahead.
            lastFrameTime=currentTimeUs;
            return;
        }

        if(ended){
            return;
        }

        // 解码处理
        if(canDraw()){
            // -1 means the last frame was shown; with loopPlay the next decode runs on the
            // executor, otherwise it runs inline here and nothing stays queued.
            if(pendingFramePts==-1){
                if(loopPlay){
                    scheduleDecode();
                }else{
                    decodeFrame();
                    scheduled=false;
                }
            }

            if (pendingFramePts >= 0) {

                boolean shouldDraw = false;
                if (forceShowNextFrame) {
                    shouldDraw = true;
                } else {
                    if (lastFrameTime == -1) {
                        // 记录本段起始时间,首帧处理
                        lastFrameTime = currentTimeUs;
                        pausedDuration=0;
                        pauseTimeUs=0;
                        shouldDraw=true;
                    }else{

                        // Turns the gap between this frame's pts and ptsBase into a wait: 0 for a
                        // zero gap, 5 s for a gap above 10 s, the gap itself up to one frame plus
                        // 5 ms, and one frame otherwise. At 25 fps (40000 µs), a gap of 40000
                        // waits 40000, and a gap of 200000 also waits only 40000.
                        long framePtsUs=pendingFramePts-ptsBase;
                        long expectedFramePts=0;

                        // A negative gap leaves the wait at 0 so the frame shows at once.
                        if(framePtsUs >=0){
                            if(framePtsUs==0){
                                expectedFramePts=0;
                            }else if(framePtsUs >10000000){
                                expectedFramePts=5000000;
                            }else{
                                if(framePtsUs<=(frameDurationUs+5000)){
                                    expectedFramePts = framePtsUs;
                                }else{
                                    expectedFramePts = frameDurationUs;
                                }
                            }
                        }
                        // Example: a wait of 40000 with the last frame shown at 1000000 and now at
                        // 1039500 gives 39500 elapsed, within 1000 of 40000, so the frame is shown
                        // and ptsBase moves on by 40000.
                        long playbackTimeUs = currentTimeUs - lastFrameTime;

                        // 如果当前已经过去的时间大于需要的时间,或差距小于1000微秒,则显示.
                        if( (playbackTimeUs > expectedFramePts) || (Math.abs(expectedFramePts-playbackTimeUs) < 1000) ){
                            shouldDraw = true;

                            // 更新绘制时间
                            lastFrameTime=currentTimeUs;
                            // ptsBase grows by the wait actually used, not by the full gap, so a
                            // capped gap is not consumed all at once.
                            ptsBase+=expectedFramePts;
                        }
                    }
                }

                // Nothing is uploaded while a decode task is queued, since that task writes into
                // frameBuffer. The first upload fires notifyAvailable once, and resetting
                // pendingFramePts to -1 triggers the next decode.
                if (shouldDraw && !scheduled) {
                    sendProgress(pendingFramePts);
                    textureId = uploadTexture(frameBuffer,layerWidth, layerHeight,textureId);
                    if (firstFrame){ //首帧开始播放时,发送通知.
                        notifyAvailable();
                        firstFrame = false;
                    }
                    pendingFramePts=-1;
                }
            }
        }
    }

    /**
     * Uploads width*height RGBA pixels into a 2D texture and returns its id. With ttid -1 it
     * creates a texture with linear filtering and edge clamping and allocates it with texImage2D;
     * otherwise it overwrites the existing texture in place with texSubImage2D, which relies on
     * the size being unchanged.
     */
    private static int uploadTexture(IntBuffer buffer, int width, int height,int ttid) {
        int[] textures = new int[1];

        if(ttid==-1){
            GLHelper.genTextures(1, textures, 0);
            GLHelper.bindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLHelper.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, buffer);
        }else{
            GLHelper.bindTexture(GLES20.GL_TEXTURE_2D, ttid);
            GLHelper.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0,0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            textures[0]=ttid;
        }
        return textures[0];
    }

    /**
     * Only the MVFrameDecoder path in isDrawable updates this value; it holds the pts of the last
     * uploaded frame.
     */
    public long getCurrentFramePts() {
        return currentFramePts;
    }

    /**
     * Drives the MVFrameDecoder path on each call: it polls a frame when none is pending, paces it
     * against the wall clock minus paused time, and uploads it when due. It returns true in every
     * case, even when no new frame was uploaded.
     */
    @Override
    protected final boolean isDrawable() {
        // 解码处理
        if(!released && !ended && !paused && canDraw()){
            // 没有符合条件的帧时更新
            if(pendingPts==-1) {
                if ( frameDecoder != null) {
                    // A null poll means the decoder has not caught up, so the previous texture
                    // stays on screen.
                    DecodedFrame frame = frameDecoder.pollFrame();
                    if (frame != null) {
                        boolean isEnd=frame.endOfStream;
                        // In LOOP mode the end frame's data is kept only if one more poll returns
                        // a frame, and startTimeUs goes back to 0, so the next shown frame
                        // restarts the clock with ptsBase 0.
                        if(isEnd ){
                            if(endMode == MVLayerENDMode.LOOP){
                                if(frameDecoder.pollFrame()!=null){
                                    pendingBuffer = frame.buffer;
                                    pendingPts = frame.pts;
                                }
                                startTimeUs=0; //循环播放重置一下 ,
                            }else if(endMode==MVLayerENDMode.INVISIBLE){
                                setVisibility(View.INVISIBLE);
                            }else{
                                ended=true;
                            }
                        }else{
                            pendingBuffer = frame.buffer;
                            pendingPts = frame.pts;
                        }
                    }else{
                        LSOLog.w("MV layer  decode slowly. replace previous frame !");
                    }
                }
            }

            boolean shouldDraw = false;
            if (pendingPts >= 0) {
                // notifyAvailable fires as soon as a first frame is pending, even before playback
                // is enabled.
                if (firstFrame) {
                    notifyAvailable();
                    firstFrame = false;
                }

                if(this.playEnabled){
                    // 播放渲染时间戳
                    long framePtsUs = pendingPts;
                    if (forceShowNextFrame) {
                        shouldDraw = true;
                    } else {
                        if (startTimeUs==0) {
                            // 记录本段起始时间,首帧处理
                            startTimeUs = System.currentTimeMillis()*1000;
                            ptsBase = 0;
                            pausedDuration=0;
                            pauseTimeUs=0;
                            shouldDraw=true;
                        } else {
                            ////预期播放时间
                            long playbackTimeUs = framePtsUs - ptsBase;
                            // 如果当前时间 >= 播放时间, 显示.
                            if (System.currentTimeMillis()*1000 - startTimeUs - pausedDuration> playbackTimeUs + 5000) {
                                shouldDraw = true;
                            }
                        }
                    }

                    if (shouldDraw) {
                        sendProgress(pendingPts);
                        textureId = uploadTexture(pendingBuffer, layerWidth, layerHeight,textureId);
                        currentFramePts = pendingPts; // 记录当前渲染帧的时间戳
                        pendingPts = -1; //pending重置
                        pendingBuffer=null;
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected final boolean isFrameReady() {
        return true;
    }

    public boolean isPlaying(){
        synchronized (this){
            if(paused){
                return false;
            }else{
                return true;
            }
        }
    }

    @Override
    protected final void applyPendingSwitch(){
        super.applyPendingSwitch();
    }

    private void sendProgress(long pts) {
        if (handler != null && progressListener != null) {
            // The 64-bit pts is split into two int arguments, high 32 bits in arg1 and low 32 bits
            // in arg2, so the receiver must recombine them.
            handler.sendMessage(handler.obtainMessage(7804, (int) (pts >> 32), (int) pts));
        }
    }

    @Override
    protected final void disable() {
        synchronized (this){
            released=true;
        }
    }

    @Override
    protected final boolean isDisabled(){
        return released;
    }

    /**
     * Records the pause start in the clock of the active path: wall-clock microseconds for
     * MVFrameDecoder, and the pad's currentTimeUs for the prepared path.
     */
    public void pause(){
        synchronized (this) {
            paused=true;
            if(usePreparedSource==false){
                pauseTimeUs=System.currentTimeMillis()*1000;
            }else{
                pauseTimeUs=currentTimeUs;
            }
        }
    }

    /**
     * Adds the paused span to pausedDuration; pausing at 2000000 and resuming at 2500000 adds
     * 500000. A pauseTimeUs of 0 means no pause was recorded, so nothing is added.
     */
    public void resume(){
        synchronized (this) {
            paused=false;
            if(pauseTimeUs!=0){
                if(usePreparedSource==false) {
                    pausedDuration += (System.currentTimeMillis())*1000 - pauseTimeUs;
                }else{
                    pausedDuration += (currentTimeUs - pauseTimeUs);
                }
                pauseTimeUs=0;
            }
        }
    }

    /**
     * Maps 0–100 to 0.0–1.0 (50 gives 0.5); the call is ignored until initEffects has created
     * colorFilter. setGreenPercent and setRedPercent work the same way.
     */
    public void setAlphaPercent(int percent) {
        if(colorFilter !=null){
            colorFilter.setAlpha(percent/100.0f);
        }
    }

    /**
     * Passes the mode to MVFrameDecoder when one exists and clears ended, so a layer that stopped
     * at its end can play again under the new mode.
     */
    public void setEndMode(MVLayerENDMode endMode) {
        synchronized (this) {
            this.endMode = endMode;

            if(frameDecoder!=null){
                frameDecoder.setEndMode(endMode);
            }

            ended=false; //重置
        }
    }

    /**
     * When set, both pacing paths show the pending frame at once without waiting for its time.
     */
    private boolean forceShowNextFrame=false;
    public void setForceShowNextFrame(boolean value) {
        forceShowNextFrame=value;
    }

    public void setGreenPercent(int percent) {
        if(colorFilter !=null){
            colorFilter.setGreen(percent/100.0f);
        }
    }

    /***
     * 设置mv图层的progress监听.
     *
     * @param listener
     */
    public void setMVLayerProgressListener(onVideoLayerProgressListener listener) {
        this.progressListener=listener;
    }

    public void setOnMVLayerEndListener(onMVLayerEndListener listener) {
        this.mvLayerEndListener=listener;
    }

    /**
     * playEnabled gates both draw and the uploads in isDrawable.
     */
    public void setPlayEnable() {
        if(playEnabled ==false){
            playEnabled =true;
        }
    }

    public void setRedPercent(int percent) {
        if(colorFilter !=null){
            colorFilter.setRed(percent/100.0f);
        }
    }

    /**
     * Scales from the decoded frame size rather than the current size, so repeated calls do not
     * compound; scale 0.5 on 1280x720 gives 640x360.
     */
    @Override
    public void setScale(float scale){
        if(transform !=null){
            float rw=(float) layerWidth *scale;
            float rh=(float) layerHeight*scale;
            transform.setSize(rw, rh);
        }
    }

    private boolean playEnabled=true;
    private onVideoLayerProgressListener progressListener=null;
    private boolean ended=false; //MV播放是否结束
    private boolean released=false;
    private boolean paused=false;
    private long lastFrameTime =-1; // 上次输出时间戳
    /**
     * Pts of the frame waiting in frameBuffer on the prepared path; -1 means a new decode is
     * needed.
     */
    private long pendingFramePts=-1;
    private String alphaPath, mediaPath,videoPath;
}
