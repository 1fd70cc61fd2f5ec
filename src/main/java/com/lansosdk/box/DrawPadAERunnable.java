/*
 * Renders a stack of layers (an optional main video, AE animation layers, MV mask/colour video
 * pairs and bitmaps) frame by frame into an encoded video on a worker thread, then merges audio
 * into the result. Layers and audio are added before start. startDrawPad() launches run() on a new
 * thread and blocks on the lock/signaled handshake until run() reports whether the encoder
 * started. run() takes size, frame rate and bitrate from the layers, then loops: it animates,
 * draws and writes every layer until the deciding source ends or running is cleared. It then
 * merges audio by passing command-line style argument arrays to BoxVideoEditor, and cancel or
 * release calls clear running and wait for run()'s final signal.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lansosdk.LanSongAe.LSOAeDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends DrawPad, whose context, tempFiles, forceAutoBitrate and notify callbacks this class
 * uses; it implements Runnable so the render loop runs on the thread that startDrawPad() creates.
 */
public class DrawPadAERunnable extends DrawPad implements Runnable {
    private Context         appContext  =null;
    OnDrawPadCancelAsyncListener cancelListener=null;
    /**
     * The add methods append here, and run() resizes, animates and draws every entry in list order
     * on each frame.
     */
    private ArrayList<Layer>         layers  =null;
    /**
     * When set, this layer decides size, frame rate, bitrate, end of source and frame time in
     * run(); run() clears it after the loop.
     */
    private   AEVideoLayer          mainVideoLayer=null;

    private   boolean               hasMVLayer=false;
    private   boolean               hasAeLayer=false;

    /**
     * Set by getDuration() on its first call and reused after that; -1 means not yet computed.
     */
    private   long                  cachedDuration  =-1;
    private   long                  cachedMVDuration=-1;
    private   long                  cachedAeDuration=-1;
    
    private String  videoPath=null;

    private String  outputPath=null;
    /**
     * Equal to outputPath unless audio has to be merged, in which case run() points it at a
     * temporary file.
     */
    private String  tempVideoPath=null;
    String  tempAudioPath=null;
    /**
     * lock and signaled form the handshake between caller threads and run(): callers clear
     * signaled, then block in waitForSignal() until run() calls signal().
     */
    final Object lock = new Object();
    volatile boolean signaled = false;

    private FrameEncoder encoder=null;
    
    /**
     * Value that startDrawPad() returns; it is true only once the encoder started and the render
     * loop is about to run.
     */
    private   boolean encodeStarted=false;
    /**
     * Set only when an extra audio layer was actually created; it keeps audioPad alive through
     * run() and makes run() encode to a temporary video file.
     */
    private   boolean audioAdded  =false;
    /**
     * Time of the latest encoded frame in microseconds; joinTwoFile() uses it to cut the merged
     * file to the encoded length.
     */
    private   long                  lastAudioTimeUs = 0;
   
    boolean running = false;
    boolean cancelled = false;
    private   int           videoWidth              =0;
    private   int           videoHeight             =0;
    private   int           encodeBitrate           =0;

    /**
     * File whose own audio track becomes the main audio: the main video, or the mask of the first
     * MV layer when nothing else has set it.
     */
    private   String audioSourcePath=null;

    private   int       frameCount          =0;
    /**
     * Frame counter used for timestamps only when no layer supplies one.
     */
    private   long      frameIndex          =0;
    private   int       frameRate           =0;
    private   int       progressCount;
    private   AudioPad  audioPad            =null;
    private   AudioLayer mainAudioLayer     =null;

    private   float       backgroundRed=0f;
    private   float       backgroundGreen=0f;
    private   float       backgroundBlue=0f;


    /**
     * Creates an empty pad; run() later takes the size from whatever layers were added.
     */
    public DrawPadAERunnable(Context context, String path){
        super(context);
        this.appContext=context;
        this.outputPath=path;
        layers=new ArrayList();
    }
    public DrawPadAERunnable(Context context, String material, String outpath)
    {
        super(context);
        this.appContext =context;
        this.outputPath =outpath;
        layers=new ArrayList();

        // The material is probed once. On success it becomes the main video layer and, if it has
        // an audio track, the main audio source. On failure only an error is logged, so
        // startDrawPad() later returns false unless other layers are added.
        MvDecoder videoSource=new MvDecoder(material);
        if(videoSource.prepare()){
            this.videoPath =material;
            videoWidth =videoSource.mediaInfo.getWidth();
            videoHeight =videoSource.mediaInfo.getHeight();
            mainVideoLayer =new AEVideoLayer(videoSource,videoWidth,videoHeight,null,DrawPadUpdateMode.AUTO_FLUSH);
            layers.add(mainVideoLayer);
            if(videoSource.mediaInfo.isHaveAudio()){
                this.audioSourcePath=material;
            }
        }else {
            LSOLog.e("DrawPadAERunnable background  input file Error.");
        }

    }
    /**
     * Copies the audio stream of audioPath and the video stream of materialpath into outputPath
     * without re-encoding. Inputs are listed audio first, so 0:a takes audio from input 0 and 1:v
     * takes video from input 1. aac_adtstoasc rewrites ADTS-framed AAC for the output container,
     * and -y overwrites an existing file. run() passes the encoded video as materialpath and the
     * original audio source as audioPath.
     */
    private static int muxAudioVideo(String materialpath,String audioPath,String outputPath)
    {
        List commands   =new ArrayList();
        commands.add("-i");
        commands.add(audioPath);

        commands.add("-i");
        commands.add(materialpath);

        commands.add("-map");// 这三句是将两个文件都用上
        commands.add("0:a");

        commands.add("-map");
        commands.add("1:v");

        commands.add("-acodec");
        commands.add("copy");

        commands.add("-vcodec");
        commands.add("copy");

        commands.add("-absf");
        commands.add("aac_adtstoasc");

        commands.add("-y"); // 也可以放前面
        commands.add(outputPath);

        String commands1[]  =new String[commands.size()];
        for (int i = 0; i < commands.size() ; i++) {
            commands1[i]=(String) commands.get(i);
        }
        BoxVideoEditor videoEditor =new BoxVideoEditor();
        return videoEditor.executeVideoEditor(commands1);// 程序执行
    }
    /**
     * 把编码后的视频和音频文件合并到目标文件中, 时长超过1秒时按已编码的时长截取.
     */
    private int joinTwoFile(String videoFile,String audioFile,String dstPath)
    {
        List commands   =new ArrayList();
        commands.add("-i");
        commands.add(videoFile);

        commands.add("-i");
        commands.add(audioFile);

        // Example: lastAudioTimeUs 2,500,000 gives durationS 2.5 and adds -t 2.5; 800,000 gives
        // 0.8, so no -t is added and both inputs are copied in full.
        if(lastAudioTimeUs>0){
            float durationS=lastAudioTimeUs/1000000f;
            if(durationS>1.0f){
                commands.add("-t");
                commands.add(String.valueOf(durationS));
            }
        }

        commands.add("-vcodec");
        commands.add("copy");

        commands.add("-acodec");
        commands.add("copy");

        commands.add("-y");
        commands.add(dstPath);

        String commands1[]  =new String[commands.size()];
        for (int i = 0; i < commands.size() ; i++) {
            commands1[i]=(String) commands.get(i);
        }
        BoxVideoEditor videoEditor =new BoxVideoEditor();
        return videoEditor.executeVideoEditor(commands1);
    }
    /**
     * Creates the pad on first use only, and the main audio is attached at that moment. A video or
     * MV layer that supplies audioSourcePath must therefore be added before the first
     * addAudioLayer() call, or the main audio is never attached.
     */
    private void initAudioPad() {
        if(audioPad==null){
            audioPad = new AudioPad(context);
            if(audioSourcePath!=null){
                mainAudioLayer =audioPad.addMainAudio(audioSourcePath);
            }else{
                LSOLog.e("当前暂时不支持Ae模板中无音频的场景...");
            }

        }
    }
    /**
     * 主要素材是否已经处理完毕.
     */
    private boolean isSourceEnded(){

        // Precedence is main video, then the first AE layer, then the first MV layer, and only
        // that one layer decides the end. With only bitmap layers it returns false, so run() loops
        // until running is cleared.
        if(mainVideoLayer!=null){
            return mainVideoLayer.isSourceReady();
        }

        for(Layer layer: layers){
            if(layer instanceof AEJsonLayer){
                return ((AEJsonLayer) layer).isDecoderReady();
            }
        }

        for(Layer layer: layers){
            if(layer instanceof AEMVLayer){
                return ((AEMVLayer) layer).isDecodeFinished();
            }
        }
        return false;
    }
    private void updateProgress() {

        // encodeFrame() gets the end flag. A result of -2 is reported as error -103 and stops the
        // loop; a positive result is the latest encoded time.
        long timeUs =encoder.encodeFrame(isSourceEnded());
        if(timeUs==-2){
            notifyError(-103);
            running =false;
        }
        if(timeUs>0) {
            this.progressCount++;
            this.lastAudioTimeUs =timeUs;
        }
    }
    /**
     * Callers reset the flag before starting the work they wait for, so a signal() that arrives
     * before this call is kept. The flag is also volatile because it is read and written outside
     * the lock.
     */
    private void waitForSignal() {

        synchronized (lock) {
          while (!signaled) {
            try {
              lock.wait();
            } catch (InterruptedException e) {
              // continue
            }
          }
        }
      }
    /**
     * Sets the flag inside the lock, so a waiter cannot miss it between its check and wait().
     */
    private void signal() {
        synchronized (lock) {
            signaled = true;
            lock.notify();
        }
    }
    /**
     * 增加一个AE视频图层
     * @param drawable AE动画对象.
     */
    public AEJsonLayer addAeLayer(LSOAeDrawable drawable){
        // Refused while running because run() iterates layers on its own thread; a drawable
        // without a composition also returns null.
        if(this.running||drawable==null||drawable.getComposition()==null)
            return null;

        AEJsonLayer layer=new AEJsonLayer(drawable,drawable.getComposition().getWidth(),drawable.getComposition().getHeight());

        // hasAeLayer makes run() take the frame rate and frame time from the first AE layer when
        // there is no main video.
        this.hasAeLayer =true;
        layers.add(layer);
        return layer;
    }
    /**
     * 增加一个音频图层
     * @param path 音频路径.
     */
    public AudioLayer   addAudioLayer(String path) {

       // Creates the pad lazily; a non-null result also sets audioAdded, which changes how run()
       // writes and merges the output.
       initAudioPad();
       if(this.audioPad!=null) {
           ExtraAudioLayer audioLayer=audioPad.addAudioLayer(path);
           if(audioLayer!=null)
               this.audioAdded =true;
           return audioLayer;
       }else{
           return null;
       }
    }
    /**
     * 增加一个音频图层
     * @param path 音频路径
     * @param offsetUs  该音频从原始音频多少位置开始
     * @param startTimeUs  该音频插入到画面中的位置
     * @param durationUs   该音频获取多长时间长度
     * @return 音频图层, 失败返回null
     */
    public AudioLayer   addAudioLayer(String path, long offsetUs, long startTimeUs, long durationUs)
    {
        initAudioPad();
        if(this.audioPad!=null) {

            // The pad gets an end time, not a length: startTimeUs 2,000,000 with durationUs
            // 3,000,000 passes 5,000,000.
            ExtraAudioLayer audioLayer=audioPad.addAudioLayer(path,offsetUs,startTimeUs,startTimeUs+durationUs);
            if(audioLayer!=null)
                this.audioAdded =true;

            return audioLayer;
        }else{
            return null;
        }
    }
    public AudioLayer   addAudioLayer(String path,long insertTimeUs, long durationUs)
    {
        initAudioPad();
        if(this.audioPad!=null) {

            // Forwards insertTimeUs, 0 and durationUs as the pad's second to fourth arguments.
            ExtraAudioLayer audioLayer=audioPad.addAudioLayer(path,insertTimeUs,0,durationUs);
            if(audioLayer!=null)
                this.audioAdded =true;

            return audioLayer;
        }else{
            return null;
        }
    }
    /**
     * 增加一个图片图层
     * @param bmp 图片对象.
     */
    public BitmapLayer  addBitmapLayer(Bitmap bmp) {
        // Only bitmaps with positive width and height are accepted; run() later resizes the layer
        // to the pad size like the others.
        if(bmp!=null&&bmp.getWidth()>0&&bmp.getHeight()>0){
            BitmapLayer layer=new BitmapLayer(bmp);
            layers.add(layer);
            return layer;
        }
        return null;
    }

    /**
     * 增加一个MV的视频图层/
     * @param maskPath 遮罩视频路径
     * @param videoPath 彩色视频路径
     * @return MV图层, 失败返回null
     */
    public AEMVLayer addMVLayer(String maskPath,String videoPath){

        BoxMediaInfo maskInfo=new BoxMediaInfo(maskPath);
        BoxMediaInfo vdoInfo=new BoxMediaInfo(videoPath);
        boolean maskPrepared=maskInfo.prepare();
        // The colour video is probed only when the mask probed, because && skips the second
        // prepare() otherwise.
        boolean videoPrepared=maskPrepared&&vdoInfo.prepare();

        if(!maskPrepared||!videoPrepared)
        {
            return null;
        }

        if(this.running){
            return null;
        }

        AEMVLayer mvLayer  =new AEMVLayer(maskInfo,vdoInfo);

        layers.add(mvLayer);
        // hasMVLayer makes getDuration() use this layer's duration when there is no main video.
        this.hasMVLayer=true;

        // Audio is read from the mask file, not the colour video, and only if no earlier layer
        // supplied an audio source.
        if(maskInfo.isHaveAudio()){
            if(this.audioSourcePath==null){
                this.audioSourcePath=maskPath;
            }
        }
        return mvLayer;
    }
    /**
     * 可以为该模板增加一个视频图层,也可以无视频图层(纯AE图层)
     * @param path  视频路径
     * @return  AEVideolayer对象.
     */
    public AEVideoLayer addVideoLayer(String path){

        // Replaces mainVideoLayer, the size and, when the file has audio, the audio source. The
        // size taken here wins over AE or MV sizes in run().
        MvDecoder videoSource=new MvDecoder(path);
        if(videoSource.prepare()){
            this.videoPath =path;
            videoWidth =videoSource.mediaInfo.getWidth();
            videoHeight =videoSource.mediaInfo.getHeight();
            mainVideoLayer =new AEVideoLayer(videoSource,videoWidth,videoHeight,null,DrawPadUpdateMode.AUTO_FLUSH);
            layers.add(mainVideoLayer);
            if(videoSource.mediaInfo.isHaveAudio()){
                this.audioSourcePath=path;
            }
            return mainVideoLayer;
      }else {
            return null;
        }
    }
    /**
     * 同步的取消该转码的工作.
     *
     * 如果没有开始工作,和已经工作完成,那么不做任何事情.
     */
    public void  cancelDrawPad()
    {
        // signaled is cleared before running is checked, so run()'s final signal() cannot be lost.
        // cancelled tells run() to skip audio merging and delete outputPath, and the call then
        // blocks until run() signals.
        signaled = false;
        if(running){
            this.running=false;
            this.cancelled =true;
            waitForSignal();
        }
        running=false;
    }
    /**
     * 异步的取消该转码的工作.
     * @param cancelAsyncListener 取消完成的监听
     */
    public void   cancelWithAsync(OnDrawPadCancelAsyncListener cancelAsyncListener){
        // The listener is stored even when nothing is running; in that case no thread starts.
        cancelListener=cancelAsyncListener;

        if(running){
            signaled = false;
            new Thread(new CancelAsyncRunnable(this)).start();
        }
    }

    @Override
    public void finalize() {
       // Goes through release(), so a pad that is still running is stopped and the finalizer
       // thread waits for run() to finish.
       release();
    }

    /**
     * 获取主视频的时间长度
     * @return 时间长度. 单位US
     */

    public long getDuration() {

        // Computed once, so layers added after the first call do not change the cached value.
        if (cachedDuration == -1) {

            if(mainVideoLayer!=null){
                // vDuration is in seconds: 12.5 gives 12,500,000 us.
                cachedDuration =(long) (mainVideoLayer.source.mediaInfo.vDuration *1000000f);
            }else if(hasMVLayer){
                if (cachedMVDuration == -1) {
                    for(Layer layer: layers){
                            if(layer instanceof AEMVLayer){
                                cachedMVDuration=( (AEMVLayer) layer).getDurationUs();
                                break;
                            }

                    }
                }
                cachedDuration =cachedMVDuration;
            } else if (!this.hasAeLayer) {
                // With no main video, MV layer or AE layer, the duration falls back to 1000 us.
                cachedDuration = 1000;
            } else {
                if (cachedAeDuration == -1) {
                    for (Layer layer : layers) {
                        if (layer instanceof AEJsonLayer) {

                            LSOAeDrawable drawable=((AEJsonLayer) layer).getDrawable();
                            if(drawable!=null){
                                // Converts milliseconds to microseconds: 3000 ms gives 3,000,000
                                // us.
                                cachedAeDuration=drawable.getDurationMS()*1000L;
                                break;
                            }
                        }
                    }
                }

                cachedDuration = cachedAeDuration;
            }
        }

        // An unresolved -1 or any shorter value is raised to 1000 us, and that value then stays
        // cached.
        if (cachedDuration < 1000) {
            cachedDuration = 1000;
        }

        return cachedDuration;
    }

    /**
     * 获取该模板对应的主音频图层.
     * @return MainAudioLayer对象.或者null(暂时不支持无音频模板)
     */
    public   AudioLayer   getMainAudioLayer()
    {
        return  this.mainAudioLayer;
    }

    /**
     * 获取该模板对应的主视频图层.
     * @return AEVideoLayer 对象或者null(不同的模板)
     */
    public AEVideoLayer getMainVideoLayer() {
        return this.mainVideoLayer;
    }

    /**
     * 是否当前已经打开.
     * @return true已经打开了,
     * 当调用{@link #startDrawPad()}
     * 当调用{@link #stopDrawPad()}
     */
    public boolean isRunning(){
        return this.running;
    }
    @Override
    public void release() {
        // Waits the same way as cancelDrawPad() but leaves cancelled unset, so run() still merges
        // audio, keeps the output and reports completion.
        signaled = false;
        if(running){
            this.running=false;
            waitForSignal();
        }
        running=false;
    }
    @Override
    public void releaseDrawPad() {
        // Identical to release(); stopDrawPad() ends here.
        signaled = false;
        if(running){
            this.running=false;
            waitForSignal();
        }
        running=false;
    }
    
    @Override
    public void run(){
        // encodeStarted stays false, and signal() releases startDrawPad(), which then returns
        // false.
        if(layers.size()==0){
            encodeStarted =false;
            signal();
            return;
        }
        
        // With no main video, the size comes from MV and AE layers. The loop does not stop at the
        // first match, so the last such layer in the list wins.
        if (this.videoWidth==0|| videoHeight==0) {

            for (Layer layer : layers){   //如果是纯Ae图层,那么从AE时间线中获取分辨率.
                if (layer instanceof AEMVLayer) {
                    AEMVLayer mvLayer = (AEMVLayer) layer;
                    this.videoWidth = mvLayer.layerWidth;
                    this.videoHeight = mvLayer.layerHeight;
                }
                if (layer instanceof AEJsonLayer) {
                    AEJsonLayer aeLayer = (AEJsonLayer) layer;
                    this.videoWidth = aeLayer.videoWidth;
                    this.videoHeight = aeLayer.videoHeight;
                }
            }
        }if(videoWidth<=0||videoHeight<=0){
            encodeStarted=false ;
            signal();
            return;
        }

        // Every layer, bitmaps included, is resized to the chosen output size.
        for(Layer layer: layers){
            layer.resize(videoWidth, videoHeight);
        }

        try {

            cancelled =false;
            super.updateDrawPadSize(videoWidth, videoHeight);

            // Bitrate from the main video is scaled by 1.5: 4,000,000 gives 6,000,000.
            if(this.encodeBitrate<=0){
                if(this.mainVideoLayer!=null){
                    this.encodeBitrate =(int)(this.mainVideoLayer.source.mediaInfo.vBitRate *1.5f);
                }
            }
            encoder=new FrameEncoder(); //输出编码层对象.
            this.encoder.init();
            this.frameCount =0;
            progressCount =0;
            
            
            if(mainVideoLayer!=null){

              if (this.encodeBitrate ==0){
                  this.encodeBitrate =(int)(this.mainVideoLayer.source.mediaInfo.vBitRate *1.5f);
              }
              if(this.frameRate==0){
                  this.frameRate=(int)this.mainVideoLayer.source.mediaInfo.vFrameRate;
              }
            }else if(hasAeLayer){

                for (Layer layer : layers) {
                    if (layer instanceof AEJsonLayer) {
                        AEJsonLayer aeLayer= (AEJsonLayer)layer;
                          LSOAeDrawable drawable=aeLayer.getDrawable();
                          // The composition rate is rounded to the nearest integer: 29.97 gives 30
                          // and 24.4 gives 24.
                          this.frameRate=(int)(drawable.getComposition().getFrameRate()+0.5f);
                          break;
                    }
                }
            }

            if(this.frameRate==0){
                LSOLog.w("enc frame rate is 0; setting to 25");
                this.frameRate=25;
            }
            
            // Sizes are left unaligned only when their product equals 518400 and neither device
            // flag is set. The aligned size goes to the encoder and viewport, while the layers
            // keep the size they were resized to above.
            if(videoWidth *videoHeight !=518400|| DeviceCompat.alignSizeRequired|| DeviceCompat.alignSizeForced){
                videoWidth = GlHelper.alignSize(videoWidth);
                videoHeight = GlHelper.alignSize(videoHeight);
            }
            
            //主要用于识别码率. ,有些有码率,有些没码率.
            if(encodeBitrate ==0 || forceAutoBitrate){
                 // forceAutoBitrate comes from DrawPad and overrides a bitrate that was set; the
                 // pixel count and the current value go to the suggestion.
                 encodeBitrate = GlHelper.suggestBitrate(videoWidth *videoHeight, encodeBitrate);
            }

            // With a separate audio source or added audio layers, video is encoded to a temporary
            // file and muxed into outputPath afterwards. Otherwise it is encoded straight to outputPath.
            tempVideoPath =outputPath;
            if(this.audioSourcePath !=null || audioAdded){
                tempVideoPath = FileUtil2.createTempVideoPath();
                tempFiles.add(tempVideoPath);
            }
            
            // A pad holding only the main audio is dropped; muxAudioVideo() then copies that audio
            // instead of running it through the pad.
            if(!audioAdded && audioPad!=null ){
                audioPad.release();
                audioPad = null;
            }
            
            if(audioPad!=null){
                // The pad writes its mixed audio into a temporary file, which joinTwoFile() merges
                // after the loop.
                tempAudioPath =FileUtil2.createTempAudioPath();
                AudioFileSource fileSource =new AudioFileSource(tempAudioPath);
                audioPad.setAudioFileSource(fileSource);
                tempFiles.add(tempAudioPath);
            }
            
            // The encoder writes to tempVideoPath, which is outputPath itself when no audio is
            // involved.
            encodeStarted=encoder.start(videoWidth, videoHeight, encodeBitrate, frameRate,tempVideoPath);
            if (encodeStarted) {

                encoder.startEncoding();
                // Clears to transparent black before the first frame; each frame's background
                // colour is applied in LayerShader.buildLayer().
                GlesHelper.clearColor(0f,0f,0f, 0f);
                GlesHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);
                GlHelper.setViewport(videoWidth, videoHeight); // 可视化.
                GlHelper.prepareRender();

                LayerShader.initLayer();

                lastAudioTimeUs = 0;
                encoder.begin();

                if(audioPad!=null){
                    audioPad.start();
                }
                
                for(Layer layer: layers){
                    layer.initEffects();
                }

                 // running must be true before signal(), so startDrawPad() and isRunning() see an
                 // active pad once they resume.
                 running = true;
                encodeStarted=true;
                signal(); //通知有了数据了可以开始了

                // Stops when the deciding source ends, or when a cancel, release or encoder
                // failure clears running.
                while (!isSourceEnded() && running){

                    if (!isSourceEnded()) {

                        for(Layer layer: layers){

                            // MV layers pull their next decoded frame before animations are
                            // applied.
                            if(layer instanceof AEMVLayer){
                                ((AEMVLayer) layer).updateVideoFrame();
                            }

                            layer.applyPendingSwitch();
                            layer.applyAnimations();
                        }

                        // Frame time precedence is main video position, then AE progress, then
                        // frame index over frame rate.
                        long frameTimeUs =-1;

                        if(mainVideoLayer!=null){
                            frameTimeUs=mainVideoLayer.getDurationUs();
                        }

                        if(frameTimeUs==-1 && hasAeLayer){

                            AEJsonLayer aeLayer=null;
                            for(Layer layer:layers){
                                if(layer instanceof AEJsonLayer){
                                    aeLayer=(AEJsonLayer)layer;
                                    break;
                                }
                            }
                            if(aeLayer!=null){

                                LSOAeDrawable drawable= aeLayer.getDrawable();
                                // Example: progress 0.5 of a 4000 ms composition gives 2,000,000
                                // us.
                                frameTimeUs=(long)(drawable.getProgress()*drawable.getDurationMS()*1000.0f);
                            }
                        }

                        if(frameTimeUs==-1){

                            if(frameRate<=0){
                                frameTimeUs=(long)(1000000L*frameIndex/25);
                            }else{
                                // Example: frameIndex 50 at 25 fps gives 2,000,000 us.
                                frameTimeUs=(long)(1000000L*frameIndex/frameRate);
                            }
                            frameIndex++;
                        }

                        // updateProgress() runs both before drawing and after writing each frame,
                        // so an encoder failure or source end is seen within one pass.
                        updateProgress();

                        // A failed build is reported as -105, but the frame is still drawn and
                        // written.
                        if(!LayerShader.buildLayer(backgroundRed, backgroundGreen, backgroundBlue, 0f,3)){
                            notifyError(-105);
                        }
                        
                        for(Layer layer: layers){
                                // All layers share the same timestamp for this frame.
                                layer.setCurrentTimeUs(frameTimeUs);
                                layer.draw();
                        }
                        LayerShader.destoryLayer();
                        
                        frameCount++;

                       // A positive return is the muxed time and drives progress callbacks; other
                       // values are ignored.
                       long muxTimeUs= encoder.writeFrame(frameTimeUs);
                       if(muxTimeUs>0){
                            notifyProgress(muxTimeUs);
                       }
                    }
                    updateProgress();
                } //end for while...

                for(Layer layer: layers){
                    layer.release();
                }

                if (mainVideoLayer!=null){
                    mainVideoLayer=null;
                }

                // The encoder's final time replaces the value from the loop, giving joinTwoFile()
                // the full encoded length.
                long lastFTimeUs = encoder.getLastTimeUs();
                if (lastFTimeUs > 0) {
                    lastAudioTimeUs = lastFTimeUs;
                }

                if(encoder!=null){
                    encoder.release();
                    encoder=null;
                }
                if(audioPad!=null){
                    // On cancel the pad is dropped without merging, because the output is deleted
                    // below.
                    if(cancelled){
                        audioPad.release();
                        audioPad = null;
                    }else{
                        audioPad.joinSampleEnd();//插入所有剩余的音频帧数据.
                        // Merges the temporary video with the pad's temporary audio into
                        // outputPath.
                        joinTwoFile(tempVideoPath,tempAudioPath,outputPath);// 文件合并, 这种方式只支持混合单个音频文件.
                    }
                }else if(audioSourcePath !=null && !cancelled){
                    // With only the main audio source, its stream is copied alongside the encoded
                    // video.
                    muxAudioVideo(tempVideoPath, audioSourcePath, outputPath);
                }
                if(audioPad!=null){
                    audioPad.release();
                    audioPad=null;
                    mainAudioLayer=null;
                }
            
                // running is cleared before the callbacks and signal(), so waiters see a stopped
                // pad.
                running = false;
                onDrawPadStopped();
                if(cancelled){
                    FileUtil2.deleteFile(outputPath);
                }else {
                    notifyCompleted();
                }
                // Wakes the caller blocked in startDrawPad(), cancelDrawPad() or release().
                signal(); //直到自然停止
            } else {
                // The encoder failed to start, so encodeStarted is false and startDrawPad()
                // returns false after this signal().
                encoder.release();

                if(audioPad!=null){
                    audioPad.release();
                    audioPad=null;
                }

                signal();
            }
        }
        catch (Exception ex) {
            // Errors thrown inside the loop still end with signal(), so a thread waiting in
            // cancelDrawPad() or release() is woken from here.
            LSOLog.e( "DrawPad run is error!!!");
           // The failure is reported as error -101, and LayerShader state from the loop is
           // released before the encoder.
           notifyError(-101);
           LayerShader.releaseLayer();
            
            if(encoder!=null){
                encoder.release();
                encoder=null;
            }
             running = false;
             ex.printStackTrace();
             signal();
        }
    }
    public void    setAudioProgressListener(onAudioPadThreadProgressListener pl){
       // Only reaches a pad created by an earlier addAudioLayer() call; when there is no pad the
       // listener is dropped.
       if(audioPad!=null){
           audioPad.setAudioPadThreadProgressListener(pl);
       }
   }
    /**
     * 设置编码码率大小;
     * @param encodeBitrate  码率.
     */
    public void setEncodeBitrate(int encodeBitrate) {
        // A value of 0 or below lets run() derive it from the main video. If it is still 0 after
        // that, or forceAutoBitrate is set, run() asks GlHelper for a suggestion.
        this.encodeBitrate = encodeBitrate;
    }
    
    public void   setFrateRate(int rate) {
        // A rate of 0 lets run() take the rate from the main video or the first AE composition,
        // and otherwise use 25.
        this.frameRate = rate;
    }
    /**
     * 设置背景颜色值,一般可不许设置,默认为黑色.
     * @param rR 红色通道值 0.0f--1.0f
     * @param rG 绿色通道值 0.0f--1.0f
     * @param rB 蓝色通道值 0.0f--1.0f
     */
    public void  setbackgroundColor(float rR,float rG,float rB)
    {
        // Used with alpha 0 on every frame in LayerShader.buildLayer().
        this.backgroundRed=rR;
        this.backgroundGreen=rG;
        this.backgroundBlue=rB;
    }
    @Override
    public boolean   startDrawPad() {
        // Without an output path no thread is started.
        if(outputPath ==null)
            return false;
        
        // If already running, it returns the current encodeStarted without starting a second
        // thread. Otherwise it blocks until run() either fails setup or begins its loop.
        if(!running){
            signaled = false;
            new Thread(this).start();
            waitForSignal();
        }
           
          return this.encodeStarted;
    }
    @Override
    public void   stopDrawPad() {
        // Blocks until run() ends; the output is kept and completion is reported.
        releaseDrawPad();
    }
}
