/*
 * Plays AE content (a video, MV colour/alpha pairs, AE JSON animations and bitmaps) onto a
 * caller-supplied Surface on its own thread, pacing frames by audio playback position. Layers and
 * audio are collected into a list and an audio mixer before start. startDrawPad launches run() and
 * blocks on the lock/ready handshake until the render thread reports success or failure. run()
 * works out size and frame rate from the layers, prepares the mixer, builds the EGL context and
 * SurfaceEncoder, then hands one audio file to sliceDecoder and loops: frame number from audio
 * position, layer updates, draw, presentation time, swap. Stop and cancel clear running and wait
 * for the thread to signal again after teardown.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.lansosdk.LanSongAe.LSOAeDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * AE预览, 必须先设置Surface后再开始.<br/>
 * */
public class DrawPadAePreviewRunnable extends DrawPad  implements Runnable {


    /**
     * Wraps the target Surface for EGL output; created in run and released when the loop ends or
     * an exception is caught.
     */
    private SurfaceEncoder surfaceEncoder;
    private EglCore eglCore;

    /**
     * Layers are updated and drawn in insertion order every frame, so later layers paint over
     * earlier ones.
     */
    private ArrayList layers;
    /**
     * When set, this layer's source supplies the frame rate and the end-of-stream test instead of
     * the MV or JSON layers.
     */
    private AEVideoLayer videoLayer;


    /**
     * lock and ready form the handshake between callers and the render thread; started is what
     * startDrawPad returns, running keeps the loop alive, cancelled ends it and suppresses
     * notifyCompleted.
     */
    final Object lock = new Object();
    volatile boolean ready = false;
    private boolean started = false;
    boolean running = false;
    boolean cancelled = false;

    /**
     * Filled by addVideoLayer or updateDrawPadSize; if still zero at start, run takes the size
     * from the MV or JSON layers.
     */
    private int width  = 0;
    private int height = 0;

    private long frameIndex = 0;//当前编码的帧号
    private int  frameRate = 0;//帧率
    /**
     * A video layer always overwrites this; MV and JSON layers set it only while it is still zero,
     * so the first of them wins.
     */
    private long   durationUs = 0;     // 如果直接添加视频,时长是视频时长.
    /**
     * Replaced by the JSON frame rate in addAeLayer and again in run from the final frame rate, so
     * the 60000 default is never used for drawing.
     */
    private long   frameDurationUs=60000; // 每帧的时长, 单位微秒.


    private Context  context;
    private Surface surface = null;
    private final Object frameLock = new Object();//得到当前帧号时候需要做一个同步.


    private SliceDecoder sliceDecoder;   //用音频的播放进度来驱动画面.
    private AudioMixer audioMixer;       //合成的音频.
    String outputPath;
    private String audioPath=null;

    private long   startTimeMs=0;     //开始录制的时间Ms.

    OnDrawPadCancelAsyncListener cancelListener;

    /**
     * -1 marks the first pass of the render loop, which draws at once without waiting for audio to
     * advance.
     */
    private long lastFrameTime=-1;
    /**
     * Only ever increases; it is the frame number derived from the audio position.
     */
    private  int currentFrame=0; //当前帧的号数

    private float bgRed   =0.0f;
    private float bgGreen =0.0f;
    private float bgBlue  =0.0f;

    //是否含有ae-mv层, 是否含有ae-json层.
    private boolean  hasMvLayer=false;
    private boolean  hasJsonLayer=false;


    /**
     * 得到当前录制到第几帧了.
     */
    public int getCurrentFrame(){
        
        // Returns the value last written by the render loop.
        synchronized (frameLock) {
            return currentFrame;
        }
    }


    /**
     * Sets cancelled so run skips notifyCompleted, then waits until run has torn everything down
     * before deleting the mixer's output file.
     */
    public void cancelDrawPad () {
        ready = false;
        if(running){
            running = false;
            cancelled = true;
            awaitReady();
        }

        FileUtil2.deleteFile(outputPath);
        running = false;
    }


    /**
     * Only acts while running; otherwise the listener is just stored and nothing else happens.
     */
    public  void cancelWithAsync(OnDrawPadCancelAsyncListener cancelListener)
    {
        this.cancelListener=cancelListener;
        if (running) {
            ready = false;
            // The caller returns immediately; the waiting happens on the new thread.
            new Thread(new CancelTask(this)).start();
        }
    }

    @Override
    public void stopDrawPad() {
        // Unlike cancelDrawPad this leaves cancelled false, so run still calls notifyCompleted
        // when the loop exits.
        releaseDrawPad();
    }


    /**
     * 停止DrawPad, 并等待线程结束.
     */
    @Override
    public void releaseDrawPad() {
        // Clearing ready first means the awaitReady below can only be satisfied by run's final
        // signalReady after teardown.
        ready = false;
        if(running){
            running = false;
            awaitReady();
        }
        // Deleted only after the render thread has finished with it.
        FileUtil2.deleteFile(outputPath);
        running = false;
    }
    
    /**
     * 得到AE的音频层;
     */
    public AudioLayer getAEAudioLayer(){
        // Only useful before start: run releases the mixer and sets it to null, so this then
        // returns null.
        if(audioMixer!=null && audioMixer.isPrepared()){
            return  audioMixer.audioLayer;
        }else{
            return null;
        }
    }
    
    /**
     * Creates the empty layer list, the audio-driven slice decoder and a mixer with default
     * settings; nothing runs until startDrawPad.
     */
    public DrawPadAePreviewRunnable(Context context)
    {
        super(context);

        this.context = context;
        this.layers = new ArrayList();
        this.sliceDecoder = new SliceDecoder();
        this.audioMixer=new AudioMixer(AudioSettings.DEFAULT);
    }

    /**
     * Only records the size; the DrawPad base size is applied in run.
     */
    @Override
    public void updateDrawPadSize(int width,int height){
        this.width = width;
        this.height = height;
    } 


    /**
     * The mixer needs a length, so audio can only be added after a layer has set durationUs;
     * otherwise this logs and returns false.
     */
    private boolean ensureAudioReady() {
        if (!audioMixer.isPrepared()) {
            if (durationUs > 0) {
                audioMixer.prepare(durationUs, 44100);
                return true;
            } else {
                LSOLog.e("please add AE export files first!!");
                return false;
            }
        }
        return true;
    }

    public BitmapLayer addBitmapLayer(Bitmap bm) {
        // Null or zero-sized bitmaps are rejected with null.
        if (bm != null && bm.getWidth() > 0 && bm.getHeight() > 0) {
            BitmapLayer newLayer=new BitmapLayer(bm);
            layers.add(newLayer);
            return newLayer;
        }else{
            return null;
        }
    }

    /**
     * Overwrites width, height and durationUs from the video; e.g. a vDuration of 3.5 s gives
     * 3500000 us.
     */
    public AEVideoLayer addVideoLayer(String mp4Path) throws IOException {
        MvDecoder decoder = new MvDecoder(mp4Path);
        if (decoder.prepare()) {
            try {
               
                width = decoder.mediaInfo.getWidth();
                height = decoder.mediaInfo.getHeight();

                videoLayer = new AEVideoLayer(decoder, width, height, null,DrawPadUpdateMode.AUTO_FLUSH);
               
                layers.add(videoLayer);

                durationUs = (long) (decoder.mediaInfo.vDuration * 1000000.0f);

                if (decoder.mediaInfo.isHaveAudio()) {
                    // The video's own audio becomes the playback source; run later discards the
                    // mixer and plays this file directly.
                    audioMixer.addSourceAudio(mp4Path);
                    audioPath = mp4Path;
                }
            } catch (Exception e) {

                // Any failure after the decoder prepares is reported as the same IOException as a
                // failed prepare.
                throw new IOException("input File error. please MediaInfo.checkFile(xxx):" + mp4Path);
            }
            return videoLayer;
        } else {
            throw new IOException("input File error. please MediaInfo.checkFile(xxx):" + mp4Path);
        }
    }

    /**
     * If the mixer reports empty, this file is played directly; if audio is already present,
     * audioPath is cleared so the mixer's output file is played instead.
     */
    public SoundLayer addAudioLayer(String audioPath) {
        if (ensureAudioReady()) {
            if (audioMixer.isEmpty()) {
                this.audioPath = audioPath;
            } else {
                this.audioPath = null;
            }
            return audioMixer.addMainAudio(audioPath);
        }
        return null;
    }


    /**
     * Timed audio always clears audioPath, forcing playback of the mixed output.
     */
    public SoundLayer addAudioLayer(String audioPath,long durationUS,long consumedUS,long startTimeUS) {
        if (ensureAudioReady()) {
             this.audioPath = null;
            return audioMixer.addAudio(audioPath,durationUS,consumedUS,startTimeUS);
        }
        return null;
    }

    /**
     * AE的mv, 他的vlib.video和alpha.video;
     * @param vlibPath  RGB值
     * @param alphaPath 透明度值;
     */
    public AEMVLayer addMVLayer(String vlibPath,String alphaPath){
      
        BoxMediaInfo  mVlib  =new BoxMediaInfo(vlibPath);
        BoxMediaInfo  mAlpha =new BoxMediaInfo(alphaPath);
      
        if(mVlib.prepare() && mAlpha.prepare() && !running){
          
            AEMVLayer mvlay=new AEMVLayer(mVlib,mAlpha);
            layers.add(mvlay);
            hasMvLayer=true;

            if(mVlib.isHaveAudio()){
                audioMixer.addSourceAudio(vlibPath);
                audioPath = vlibPath;
            }else if(mAlpha.isHaveAudio()){
                audioMixer.addSourceAudio(alphaPath);
            }
            
            if(durationUs==0){
                durationUs = (long) (mVlib.vDuration * 1000000.0f);
            }

            return mvlay;
        }else{
            LSOLog.w("drawPadAePreview  add mvLayer  error");
            return null;
        }
    }

    /**
     * Rejected with null while running or without a composition; e.g. getDurationMS 2000 gives
     * durationUs 2000000, and a JSON rate of 25 gives frameDurationUs 40000.
     */
    public AEJsonLayer addAeLayer(LSOAeDrawable aeD) {

        if(running || aeD==null || aeD.getComposition()==null)
            return null;
        else {

            if (durationUs == 0) {
                durationUs = aeD.getDurationMS() * 1000L;
            }
            AEJsonLayer result = new AEJsonLayer(aeD, aeD.getComposition().getWidth(), aeD.getComposition().getHeight());
            
            frameDurationUs=(long)(1000000.0f / aeD.getJsonFrameRate());

            hasJsonLayer=true;
            layers.add(result);
            return result;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Must be set before startDrawPad; run fails with started false if it is null or no longer
     * valid.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public boolean startDrawPad()
    {
        // When already running, no thread is started and the previous started value is returned.
        if(!running){
            ready = false;
            new Thread(this).start();
            awaitReady();
        }
        return started;
    }

    /**
     * Blocks the caller until the render thread calls signalReady. Callers clear the flag before
     * triggering the render thread, so an earlier signal cannot satisfy this wait; interrupts are
     * swallowed and the wait continues.
     */
    private void awaitReady() {
        synchronized (lock) {
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException e) { }
            }
        }
    }

    /**
     * Wakes one waiter; awaitReady's loop on the flag guards against spurious wakeups.
     */
    private void signalReady() {
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
    }


    @Override
    public void run() {

        // Signals before returning so a blocked startDrawPad sees started false instead of waiting
        // forever.
        if (layers.size() == 0 || surface == null || !surface.isValid()) {
            started = false;
            signalReady();
            return;
        }
        // The last MV or JSON layer in the list wins; e.g. an MV layer of 720x1280 followed by a
        // JSON layer of 540x960 gives 540x960.
        if (width == 0 || height == 0){
              
            for (Iterator i = layers.iterator(); i.hasNext();) {
                Layer layer = (Layer) i.next();
                if (layer instanceof AEMVLayer){
                    AEMVLayer mvLayer=(AEMVLayer) layer;
                    width = mvLayer.layerWidth;
                    height = mvLayer.layerHeight;
                }
                if (layer instanceof AEJsonLayer){
                    AEJsonLayer aejLayer=(AEJsonLayer)layer;
                    width = aejLayer.videoWidth;
                    height = aejLayer.videoHeight;
                }
            }
        }
            
        if (width == 0 || height == 0) {
            started = false;
            signalReady();
            return;
        }

        // Sets the DrawPad size read back as drawPadWidth and drawPadHeight when scaling layers.
        super.updateDrawPadSize(width, height);

        for (Iterator i = layers.iterator(); i.hasNext();) {
            Layer layer = (Layer) i.next();
            layer.resize(width, height);
        }

        // Priority is video layer (rate truncated), then first MV layer, then first JSON layer
        // (both rounded); e.g. 29.97 gives 29 from video but 30 from MV or JSON.
        if (videoLayer != null) {
            if (frameRate == 0) {
                frameRate = (int) videoLayer.source.mediaInfo.vFrameRate;
            }
        } else {
          
            if(hasMvLayer){
                for (Iterator i = layers.iterator(); i.hasNext();) {
                    Layer layer = (Layer) i.next();
                    if (layer instanceof AEMVLayer){
                        float fra=((AEMVLayer) layer).mediaInfo.vFrameRate;
                        frameRate=(int)(fra+0.5f);
                        break;
                    }
                }
            }else if(hasJsonLayer){
                for (Iterator i = layers.iterator(); i.hasNext();) {
                    Layer layer = (Layer) i.next();
                    if (layer instanceof AEJsonLayer){
                        float fra=((AEJsonLayer) layer).getDrawable().getComposition().getFrameRate();
                        frameRate=(int)(fra+0.5f);
                        break;
                    }
                }
            }
        }

        if (frameRate == 0) {
            LSOLog.w("enc frame rate is 0; setting to 15");
            frameRate = 15;
        }
        
        // Integer division; e.g. 30 fps gives 33333 us per frame.
        frameDurationUs=1000000/frameRate;


        try {
           
            if(audioMixer!=null){
                if(!audioMixer.isPrepared()) {
                    //设置混音的长度.
                    audioMixer.prepare(durationUs / 1000000.0f,44100);
                }
                audioMixer.start();
            }
            cancelled = false;
            // The context is created on this thread, so all GL work for this pad must stay on the
            // render thread.
            eglCore = new EglCore(null, 1);

            Surface targetSurface = surface;
            if (targetSurface != null) {
                surfaceEncoder = new SurfaceEncoder(eglCore, targetSurface, false);

                // If the encoder cannot wrap the surface, EGL is released and startDrawPad returns
                // false.
                started = surfaceEncoder.isCreated();

                if (!started) {
                    if (eglCore != null) {
                        eglCore.release();
                        eglCore = null;
                    }

                    signalReady();

                    return;
                }
            }

            // Makes the context current; the GL setup, layer init and drawing below all depend on
            // it.
            surfaceEncoder.makeCurrent();

            GlHelper.setViewport(width, height);
            GlHelper.setup();


            LayerShader.initLayer();

            // Effects are initialised and layers scaled to the DrawPad size only after the GL
            // context and LayerShader exist.
            for (Iterator i = layers.iterator(); i.hasNext();) {
               Layer layer = (Layer) i.next();
               layer.initEffects();
               layer.setScaledValue(drawPadWidth, this.drawPadHeight);
            }

            startTimeMs = System.currentTimeMillis();

            running = true;
            started = true;

           // With a source audio file, playback uses that file directly and the mixer is
           // discarded; otherwise the mixer's output file is played instead. Either way audioMixer
           // is null afterwards, and getAEAudioLayer returns null after start.
           if(audioPath!=null){
              if(audioMixer!=null) {
                  audioMixer.release();
                  audioMixer=null;
              }
           }else{ //没有同步播放的音频时, 使用合成后的音频文件.
               if(audioMixer!=null){
                   outputPath = audioMixer.getOutputPath();
                   audioMixer.release();
                   audioMixer=null;
               }
           }
           running = true;
           // startDrawPad returns true here, before the slice decoder starts and before any frame
           // is drawn.
           signalReady();

            // The mixer's output file is preferred; if neither path is set, sliceDecoder is not
            // started.
            if (outputPath != null) {
                sliceDecoder.setSource(outputPath);
                sliceDecoder.start();
            }else if (audioPath != null) {
                sliceDecoder.setSource(audioPath);
                sliceDecoder.start();
            }

            // Ends on stop or cancel, when the slice decoder finishes, or when the driving layer
            // reports end of stream.
            while (running && !cancelled) {

                if (sliceDecoder.isFinished()) {

                    break;
                }
                boolean endOfStream;

                // The first JSON layer decides; without one the first MV layer does; if neither
                // exists endOfStream stays false.
                if (videoLayer == null) {
                    // 优先看第一个json层, 没有json层时看第一个mv层.
                    endOfStream = false;
                    boolean foundJsonLayer = false;

                    for (Iterator ib = layers.iterator(); ib.hasNext();) {
                        Layer layer = (Layer) ib.next();

                        if (layer instanceof AEJsonLayer){
                            AEJsonLayer aejLayer=(AEJsonLayer)layer;
                            endOfStream=  aejLayer.isDecoderReady();
                            foundJsonLayer = true;
                            break;
                        }
                    }

                    if (!foundJsonLayer) {
                        for (Iterator ib = layers.iterator(); ib.hasNext();) {
                            Layer layer = (Layer) ib.next();

                            if (layer instanceof AEMVLayer){
                                endOfStream = ((AEMVLayer)layer).isDecodeFinished();
                                break;
                            }
                        }
                    }
                }else{
                    endOfStream = videoLayer.isSourceReady();
                }

                if (endOfStream) {
                   break;
                }
                
                boolean hasFrame=false;
                long mvFrameIndex=-1;

                //按音频的播放进度计算当前帧号
                if (lastFrameTime == -1) {
                    lastFrameTime=0;
                    hasFrame=true;
                }else{

                    // E.g. a position of 1000 ms at 33333 us per frame gives frame 30; if audio
                    // has not reached a new frame, the loop sleeps 1 ms and retries without
                    // drawing.
                    int  decframe= (int)(sliceDecoder.getPositionMs()*1000/frameDurationUs);
                    if(decframe>currentFrame){
                        currentFrame=decframe;
                        hasFrame=true;
                    }
                }

                if (hasFrame) {

                    // MV layers advance their video frame, then every layer applies pending
                    // switches and animations before anything is drawn.
                    for (Iterator ib = layers.iterator(); ib.hasNext(); ) {
                        Layer layer = (Layer) ib.next();
                        if(layer instanceof AEMVLayer){
                            mvFrameIndex = ((AEMVLayer) layer).updateVideoFrame();
                        }

                        layer.applyPendingSwitch();


                        layer.applyAnimations();


                    }
                  
                  
                    // frameIndex advances only when the last MV layer in the list returned index
                    // 0.
                    if(mvFrameIndex==0){
                        long frameTimeUs;
                        if(frameRate<=0){
                            frameTimeUs=(frameIndex*1000000)/25;
                        }else{
                            frameTimeUs=(frameIndex*1000000)/frameRate;
                        }
                        frameIndex++;
                    }
                } 
                else {
                    GlHelper.sleep(1);
                    continue;
                }

                // E.g. frame 30 at 33333 us gives 999990 us.
                long presentationTimeUs = currentFrame * frameDurationUs;
               
                // If the shader layer cannot be built, error -105 is reported and nothing is
                // drawn, but the buffer is still swapped.
                if( !LayerShader.buildLayer(bgRed,bgGreen,bgBlue,0.0f,3)){
                    notifyError(-105);
                } else {
                    for (Iterator ib = layers.iterator(); ib.hasNext();) {
                        Layer layer = (Layer) ib.next();

                        layer.draw();

                    }
                    LayerShader.destoryLayer();

                    notifyProgress(presentationTimeUs);
                }

                // Converted from microseconds to nanoseconds.
                surfaceEncoder.setPresentationTime(presentationTimeUs * 1000L);

                surfaceEncoder.swapBuffers();
            }

            // Teardown releases layers first, then the encoder, DrawPad, EGL and slice decoder,
            // and only then signals.
            for (Iterator ib = layers.iterator(); ib.hasNext();) {
                Layer layer = (Layer) ib.next();
               
                    layer.release();
                
            }
            videoLayer = null;
            running = false;

            if (surfaceEncoder != null) {
                surfaceEncoder.release();
                surfaceEncoder = null;
            }

            super.release();

            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }

            if (sliceDecoder != null) {
                sliceDecoder.stop();
                sliceDecoder.release();
                sliceDecoder = null;
            }
            
            // notifyStopped runs whether stopped, cancelled or finished; notifyCompleted only when
            // not cancelled.
            notifyStopped();
            
            // 正常结束时才通知完成
            if (!cancelled) {
                notifyCompleted();
            }

            // Wakes a releaseDrawPad or cancelDrawPad caller blocked in awaitReady.
            signalReady();
            
        } catch (Exception e) {
            // Any exception reports -101, releases shader and GL resources and signals, so neither
            // startDrawPad nor a stopping caller is left waiting.
            LSOLog.e("DrawPadAePreview run is error!!!");
            notifyError(-101);
           
            LayerShader.releaseLayer();

            if (surfaceEncoder != null) {
                surfaceEncoder.release();
                surfaceEncoder = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            running = false;
            signalReady();
            e.printStackTrace();
        }
    }



    /**
     * sliceDecoder is set to null when run finishes, so after that the driver is silently ignored.
     */
    public void setSliceDriver(ILSOSliceDriver driver){
        if(sliceDecoder!=null){
          sliceDecoder.setSliceDriver(driver);
        }
    }
    
    @Override
    public void finalize() {
        release();
    }

    /**
     * Passed to buildLayer each frame with alpha 0 as the background behind all layers.
     */
    public void setbackgroundColor(float r,float g,float b){
        bgRed=r;
        bgGreen=g;
        bgBlue=b;
    }

    /**
     * Value set by the first duration-bearing layer, or by a video layer, in microseconds.
     */
    public  long getDurationUS(){
        return durationUs;
    }
}
