/*
 * Decodes one main video on a thread of its own, draws the other layers over each of its frames
 * with OpenGL, and encodes the result to outputPath. Audio goes one of two ways: an AudioPad mixes
 * the main track with any extra tracks, or the original track is copied out and later merged with
 * the encoded video through BoxVideoEditor commands. startDrawPad starts the thread and blocks on
 * frameLock until run signals that setup worked or failed; stopDrawPad, cancelDrawPad and release
 * clear running and block until run signals its exit. Calls from other threads only queue layer,
 * order and filter changes, which the loop applies between frames.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以视频为主图层的DrawPad: 在线程中解码视频, 叠加其他图层后编码输出到文件.
 */
public class DrawPadVideoRunnable extends DrawPad implements Runnable{


    /**
     * Created by createVideoLayer on the run thread, so it is null until startDrawPad has returned
     * true; the main loop ends when this layer's decoder finishes.
     */
    private VideoLayer mainVideoLayer;
    /**
     * Requests set under layerLock by bringToBack, bringToFront, swapTwoLayerPosition and
     * changeLayerPosition, then applied and cleared by applyPendingChanges; each slot holds one
     * request only.
     */
    private Layer pendingBackLayer;
    private Layer pendingFrontLayer;
    private LayerOperation pendingPositionOp;

    /**
     * Both times are in microseconds; a durationTimeUs of 0 means the output runs until the main
     * video's decoder finishes.
     */
    private long startTimeUs=0;
    private long durationTimeUs=0;
    private final String videoPath;
    private final String outputPath;
    /**
     * Temporary file the encoder writes video to whenever audio has to be combined afterwards; the
     * final mux step reads it as the video input.
     */
    private String mainAudioPath;
    private String extractedAudioPath; // 从视频中抽取出的音频文件, 抽取失败时为原视频路径.
    private String mixedAudioPath; // AudioPad混合后输出的音频文件.

    /**
     * Prepared in initAudio and read later for rotation, codec size, frame rate, bitrate and
     * durations.
     */
    private BoxMediaInfo mediaInfo;

    /**
     * Created in run and set to null once released; renderFrame only draws while it is non-null.
     */
    private FrameEncoder frameEncoder;
    private long audioEndUs; //编码结束时音频的时间, 用于合并时截取时长
    /**
     * Overwritten in run with the probed frame rate.
     */
    private float frameRate=25.0F;


    /**
     * What startDrawPad returns: the result of frameEncoder.setup, then true once setup has
     * finished, and false after abortRun.
     */
    private boolean encoderStarted;
    /**
     * Handshake flag for waitFrame and signalFrame; callers reset it outside the lock before they
     * start or stop the thread.
     */
    private volatile boolean frameReady=false;
    /**
     * Created in initAudio; run releases it when no extra audio layer was added, and
     * setIngoreAudio releases it before start.
     */
    private AudioPad audioPad=null;
    /**
     * Becomes true when an addAudioLayer call gets a layer from audioPad, which keeps audioPad
     * alive through run so the mixing path is used.
     */
    private boolean hasExtraAudio=false;
    private MainAudioLayer mainAudioLayer=null;
	/**
	 * Each main-video timestamp is passed to this checker before drawing; a frame it rejects is
	 * skipped.
	 */
	private PtsChecker ptsChecker=new PtsChecker(" ");

    private Object layerLock=new Object();//图层顺序调整的锁.
    
    /**
     * Monitor used only by waitFrame and signalFrame.
     */
    private final Object frameLock=new Object();
    /**
     * Set true by run only after setup; the loop runs while it is true. It is cleared by the stop
     * methods, by an audio drain error, or when durationTimeUs is reached.
     */
    private boolean running=false;
    /**
     * When true at the end of run, the audio mux is skipped and notifyCompleted is not called.
     */
    private boolean cancelled=false;
    
    
	/**
	 * A value of 0, or autoBitrate being set, makes run replace this with a value computed from
	 * the pad area.
	 */
	private int bitrate=0;
	private LanSongFilter videoFilter=null;
	/**
	 * Size handed to the main VideoLayer: the codec size, with width and height swapped for
	 * 90/270-degree video on API 21 and above.
	 */
	private int layerWidth;
	private int layerHeight;
	
	/**
	 * Passed to the constructor of every layer built here; setUpdateMode leaves it unchanged.
	 */
	private DrawPadUpdateMode updateMode=DrawPadUpdateMode.ALL_VIDEO_READY;
	
	
	/**切换滤镜的模式. 0: 不切换,  1: 切换到单个滤镜,  2: 切换到滤镜列表*/
	private int filterSwitchMode=0;
	/**
	 * Guards the three filter-switch fields below and filterSwitchMode; only the latest request
	 * survives until the run thread applies it.
	 */
	private Object filterLock=new Object();
	private Layer filterSwitchLayer=null;
	private ArrayList filterSwitchList=null;
	private LanSongFilter filterSwitchFilter=null;
	
	/**
	 * These two lists also serve as their own locks; pendingClear is read and written under
	 * layersToRemove's monitor.
	 */
	private ArrayList layersToRemove;
	private ArrayList layersToAdd;
	private boolean pendingClear;
	
	 /**
     * Returns the main {@link VideoLayer}.
     */
    public VideoLayer getMainVideoLayer(){
    	// Null until the run thread has created the layer.
    	return mainVideoLayer;
    }

    /**
     * 获取主音频图层.
     * 
     * @return null 或者 非空对象.
     */
    public AudioLayer getMainAudioLayer(){
    	// Built in the constructor by initAudio, so it exists before startDrawPad.
    	return  mainAudioLayer;
    }
    
    
    /**
     * 此类固定使用ALL_VIDEO_READY模式, 传入的模式不生效.
     */
    @Override
    public void setUpdateMode(DrawPadUpdateMode mode,int param){
		synchronized (this){
		}
    }

    
	/**
	 * @param bitrate 视频的码率。 为0时自动计算.
	 */
	public void setEncoderBitrate(int bitrate) {
		// Read once by run, so a change made after start has no effect.
		this.bitrate=bitrate;
	}

	public void setAudioProgressListener(onAudioPadThreadProgressListener ld){
		// audioPad is null after setIngoreAudio or once run has released it; the listener is then
		// dropped.
		if(audioPad!=null){
			audioPad.setAudioPadThreadProgressListener(ld);
		}
	}
	
	/**
	 * Probes the file and builds the main audio layer right away in initAudio, starting from the
	 * beginning of the video.
	 */
	public DrawPadVideoRunnable(Context mContext,String videoPath,int w,int h,int bitrate,LanSongFilter videoFilter,String outputPath) {
		super(mContext,w,h);
		this.videoPath=videoPath;
		this.layersToRemove=new ArrayList();
		this.layersToAdd=new ArrayList();
		this.videoFilter=videoFilter;
		filterSwitchList=null;
		this.bitrate=bitrate;
		this.outputPath=outputPath;
		initAudio();
	}

	public DrawPadVideoRunnable(Context mContext,String videoPath,long startUs,int w,int h,int bitrate,LanSongFilter videoFilter,String outputPath) {
		super(mContext,w,h);
		this.videoPath=videoPath;
		this.layersToRemove=new ArrayList();
		this.layersToAdd=new ArrayList();
		
		this.videoFilter=videoFilter;
		this.bitrate=bitrate;
		this.outputPath=outputPath;
		// startTimeUs is set before initAudio so the main audio layer starts at the same point.
		this.startTimeUs=startUs;
		initAudio();
	}

	
	/**
	 * Gives audioPad a main track: silence of the remaining length when the video has no audio, or
	 * the video's own audio from startTimeUs on.
	 */
	private void initAudio(){
		this.mediaInfo=new BoxMediaInfo(videoPath);
		this.mediaInfo.prepare();
		
		this.audioPad=new AudioPad(context);
		if(!mediaInfo.isHaveAudio()){//没有音频, 生成一段静音.
			if (durationTimeUs > 0) {
				// For example, a durationTimeUs of 5,000,000 gives 5.0 seconds of silence at 44100
				// Hz.
				float dur=(float)durationTimeUs/1000000F;
				mainAudioLayer=(MainAudioLayer) audioPad.addMainAudio(dur, 44100);
			}else{
				// vDuration is in seconds here: 10 s of video with startTimeUs 2,000,000 gives 10
				// - 2.0 = 8.0 s of silence.
				float dur=mediaInfo.vDuration-(float)startTimeUs/1000000F;//计算出需要的时间.
				mainAudioLayer=(MainAudioLayer) audioPad.addMainAudio(dur, 44100);
			}
		}else{//带音频的
			// aDuration is converted from seconds to microseconds, e.g. 12.5 becomes 12,500,000.
			mainAudioLayer=(MainAudioLayer) audioPad.addMainAudio(videoPath,startTimeUs,(long)(mediaInfo.aDuration*1000*1000));
		}
	}
    /**
     * Blocks the caller until the run thread calls signalFrame. Callers clear frameReady before
     * starting or stopping the run thread, so a signal left over from an earlier wait does not
     * release this one. Interrupts are swallowed and the wait continues.
     */
    private void waitFrame(){
        synchronized(frameLock){
            // Looping on the flag also absorbs spurious wakeups; the flag is not reset here, only
            // by callers.
            while (!frameReady){
                try{
                	 frameLock.wait();
                }catch (InterruptedException ie){}
            }
        }
    }
    
    //唤醒等待frameReady的线程.
    private void signalFrame(){
    	 synchronized(frameLock){
    		 frameReady = true;
    		 // notify wakes one waiter, so each signal releases at most one thread blocked in
    		 // waitFrame.
    		 frameLock.notify();
    	}
    }
    /**
     * 初始化失败后的清理和通知
     */
    private void abortRun() {
        // Clearing encoderStarted before the signal makes the blocked startDrawPad return false.
        encoderStarted = false;
        notifyError(-101);
        signalFrame();
    }
    
    
    /**
     * 应用延迟执行的变更。在线程中安全地更新图层列表。
     */
    private void applyPendingChanges() {
        // Runs on the run thread once per loop pass; a pending clear empties the layer list first
        // and drops removals queued before it.
        synchronized (layersToRemove) {
            if (pendingClear) {
                clearLayers();
                layersToRemove.clear();
                pendingClear = false;
            }
            if (layersToRemove.size() > 0) {
                // Walking backwards keeps the lower indices valid while remove(i) shrinks the
                // list.
                for (int i = layersToRemove.size() - 1; i >= 0; i--) {
                    Layer layer = (Layer) layersToRemove.get(i);
                    removeLayerFromList(layer);
                    layer.release();
                    layersToRemove.remove(i);
                }
                layersToRemove.clear();
            }
        }

        synchronized (layersToAdd) {
            if (layersToAdd.size() > 0) {
                for (int i = 0; i < layersToAdd.size(); i++) {
                    Layer layer = (Layer) layersToAdd.get(i);
                    // initEffects runs here, on the run thread, the same as on the direct path in
                    // the add methods.
                    layer.initEffects();
                    addLayerToList(layer);
                }
                layersToAdd.clear();
            }
        }

        // The position operation is applied first, then back, then front, so a layer sent both
        // ways in one pass ends up in front.
        synchronized (layerLock) {
            if (pendingPositionOp != null) {
                applyLayerOperation(pendingPositionOp);
                pendingPositionOp = null;
            }
            if (pendingBackLayer != null) {
                moveToBack(pendingBackLayer);
                pendingBackLayer = null;
            }
            if (pendingFrontLayer != null) {
                moveToFront(pendingFrontLayer);
                pendingFrontLayer = null;
            }
        }

        synchronized (filterLock) {
            // Mode 1 applies the single filter, mode 2 the list; resetting to 0 makes each request
            // apply only once.
            if (filterSwitchMode > 0 && filterSwitchLayer != null) {
                if (filterSwitchMode == 1) {
                    filterSwitchLayer.setFilter(filterSwitchFilter);
                } else {
                    filterSwitchLayer.setFilters(filterSwitchList);
                }
                filterSwitchLayer = null;
                filterSwitchMode = 0;
                filterSwitchList = null;
                filterSwitchFilter = null;
            }
        }
    }
    
    /**
     * 释放待添加、待删除和已添加的所有图层。
     */
    private void releaseAllLayers() {
        // Called after the loop or on an exception, without taking the list locks.
        if (layersToAdd.size() > 0) {
            for (int i = layersToAdd.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) layersToAdd.get(i);
                layer.release();
                layersToAdd.remove(i);
            }
            layersToAdd.clear();
        }
        if (layersToRemove.size() > 0) {
            for (int i = layersToRemove.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) layersToRemove.get(i);
                layer.release();
                layersToRemove.remove(i);
            }
            layersToRemove.clear();
        }
        // drawPadLayers holds mainVideoLayer too, so it is released here as well.
        if (drawPadLayers.size() > 0) {
            for (int i = drawPadLayers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) drawPadLayers.get(i);
                layer.release();
                drawPadLayers.remove(i);
            }
            drawPadLayers.clear();
        }
    }
    
    /**
     * Builds the main VideoLayer and registers every time edit on both it and the main audio layer
     * so picture and sound stay in step. It must run after frameEncoder.makeCurrent, since
     * initEffects is called here.
     */
    private void createVideoLayer(){
    	//旋转90/270度的视频, 在5.0及以上交换宽高
		if((mediaInfo.vRotateAngle==90  || mediaInfo.vRotateAngle==270) && (Build.VERSION.SDK_INT>=21)){
			layerWidth=mediaInfo.vCodecHeight;
			layerHeight=mediaInfo.vCodecWidth;
		}else{
			layerWidth=mediaInfo.vCodecWidth;
			layerHeight=mediaInfo.vCodecHeight;
		}
		
		
		// A start time of 0 or below is passed as 0.
		if(startTimeUs > 0){
			mainVideoLayer=new VideoLayer(context,videoPath,startTimeUs,layerWidth,layerHeight,padWidth,padHeight,videoFilter,updateMode);
		}else{
			mainVideoLayer=new VideoLayer(context,videoPath,0,layerWidth,layerHeight,padWidth,padHeight,videoFilter,updateMode);
		}
		
		// The list setters can replace these lists with any List, including null, hence the
		// checks.
		if(timeStretchList!=null){
			for(TimeRange tr:(List<TimeRange>)timeStretchList){
				mainVideoLayer.addTimeStretchForExecute(tr.timeRate,tr.startUs,tr.endUs);
				if(mainAudioLayer!=null){
					mainAudioLayer.addTimeStretch(tr.startUs,tr.endUs,tr.timeRate);
				}
			}
		}
		if(timeFreezeList!=null){
			for(TimeRange tr:(List<TimeRange>)timeFreezeList){
				mainVideoLayer.addTimeFreezeForExecute(tr.startUs,tr.endUs);
				if(mainAudioLayer!=null){
					mainAudioLayer.addTimeFreeze(tr.startUs,tr.endUs);
				}
			}
		}
		
		if(timeRepeatList!=null){
			for(TimeRange tr:(List<TimeRange>)timeRepeatList){
				mainVideoLayer.addTimeRepeatForExecute(tr.startUs,tr.endUs,tr.loopCnt);
				if(mainAudioLayer!=null){
					mainAudioLayer.addTimeRepeat(tr.startUs,tr.endUs,tr.loopCnt);
				}
			}
		}
		
		
		// Called only after every time edit is registered.
		mainVideoLayer.initEffects();
		
		
		//兼容5.0以下手机
		if((mediaInfo.vRotateAngle==90  || mediaInfo.vRotateAngle==270) && (Build.VERSION.SDK_INT<21)){
			 if(mediaInfo.vRotateAngle==90){
				mainVideoLayer.setRotate(360-90);
				}else{//270度.
					mainVideoLayer.setRotate(360-270);
				}
		}
		
    }
    
    
    /**根据主视频是否解码完成, 输出音频数据. */
    private void syncAudioClock() {
        // Passing the decoder-finished flag lets the encoder know whether the main video is done.
        // -2 means failure: error -104 is reported and the loop stops. A positive value is the
        // audio time so far.
        long audioUs = frameEncoder.drainAudio(mainVideoLayer.isDecoderFinished());
        if (audioUs == -2) {
            notifyError(-104);
            running = false;
        }
        if (audioUs > 0) {
            audioEndUs = audioUs;
        }
    }
    private void startAudio() throws Exception{
    	// Encoding starts before audioPad.start, so the encoder is ready for the first mixed
    	// samples.
    	frameEncoder.startEncoding();
        if (audioPad != null) {
            audioPad.start();
        }

    }
    
    /**是否处于暂停状态。*/
    private boolean shouldSkipFrame() {
        return isPadPaused() || isRecordPaused();
    }
    
    /**合成一帧*/
    private void renderFrame() {
        // A frame is dropped without drawing or progress while the pad is paused or when
        // ptsChecker rejects its timestamp.
        if (isPadPaused()) return;
        if (!ptsChecker.check(videoPtsUs)) {
            LSOLog.w("WARNNING::  check video pts Error. ignore this frame");
            return;
        }

        long pts = videoPtsUs;

        
        // Every layer gets this frame's time before prepareLayers and beforeDraw, so all of them
        // see the same pts.
        for(Layer layer:(ArrayList<Layer>)this.drawPadLayers){
        	layer.setCurrentTimeUs(pts);
        }
        
        prepareLayers(pts);
        beforeDraw(pts);

        // On failure, error -105 is reported and only this frame is skipped; the loop carries on.
        if (!LayerShader.buildLayer(0, 0, 0, 0, 2)) {
            notifyError(-105);
            return;
        }

        // Layers are drawn in list order, so earlier layers end up beneath later ones.
        synchronized (this) {
            if (frameEncoder != null) {
                for (Layer layer : (ArrayList<Layer>)this.drawPadLayers) {
                    layer.applyAnimations();
                    layer.draw();
                }
            }
        }

        LayerShader.destoryLayer();
        // The encoder is told that a frame was drawn, then progress is posted with the same pts.
        notifyFrameTime(pts);
        // With durationTimeUs 3,000,000, the first frame at pts 3,000,000 or later is still drawn,
        // then the loop ends.
        if (durationTimeUs > 0 && pts >= durationTimeUs) {
            running = false;
        }
        
    }
    
    /**更新各图层的帧, 并记录主视频的时间戳。*/
    private void updateLayerTimes(){
    	// Only the main video layer's timestamp is recorded, and only when it is 0 or above. MV
    	// and GIF layers advance one step on each pass.
    	for(Layer layer: (ArrayList<Layer>)drawPadLayers){
			if(layer instanceof VideoLayer){
				VideoLayer vl=(VideoLayer)layer;
				final long pts=vl.getPresentationTime();
				
				if(pts>=0 && vl==mainVideoLayer){
					videoPtsUs=pts;
					needsLayerUpdate=true;
				}
			}
			
			if(layer instanceof MVLayer){
				MVLayer vl=(MVLayer)layer;
				vl.updateFrame();
			}
			if(layer instanceof GifLayer){
				GifLayer vl=(GifLayer)layer;
				vl.advanceFrame();  
			}
		}
    }
    
    /**等到所有VideoLayer都解码完当前帧。*/
    private void waitVideoLayers(){
		for(Layer layer: (ArrayList<Layer>)drawPadLayers){
			if(layer instanceof VideoLayer){
				VideoLayer vl=(VideoLayer)layer;
				// Spins without sleeping until each VideoLayer reports it cannot take another
				// frame.
				while(vl.canDecodeNextFrame()){
					//wait here
				}
		     }
		}
    }

    /**刷新主视频以外的视频图层和Canvas图层。*/
    private boolean refreshLayers(){
    	// The result reflects only the last non-main VideoLayer visited, and is false when there
    	// is none.
    	boolean ready=false;
    	for(Layer layer: (ArrayList<Layer>)drawPadLayers){
    		if(layer!=mainVideoLayer){
    			if(layer instanceof VideoLayer){
    				VideoLayer vl=(VideoLayer)layer;
    				ready=vl.isFrameReady();
    				vl.refreshTexture();
    			}
    			// Canvas layers are redrawn before each frame is composed.
    			if(layer instanceof CanvasLayer){
    				((CanvasLayer)layer).updateCanvas();
    			}
    		}
    	}
    	return ready;
    }
    
 // ===== Layer management API =====
    /**
     * 增加一个BitmapLayer.
     */
    @Override
    public BitmapLayer addBitmapLayer(Bitmap bitmap,LanSongFilter filter){
        // On the run thread the layer joins the list at once. From any other thread, and before
        // start, it is queued and joins at the end of the next loop pass, so it is returned before
        // it is ever drawn.
        BitmapLayer layer=new BitmapLayer(bitmap,padWidth,padHeight,filter,updateMode);
        if (isOnRunThread()){
            layer.initEffects();
            addLayerToList(layer);
        }else{
            synchronized (layersToAdd){
                layersToAdd.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }

    
    @Override
    public CanvasLayer addCanvasLayer(){
 
    	// Same add-now-or-queue rule as addBitmapLayer.
    	CanvasLayer layer=new CanvasLayer(padWidth,padHeight, null, updateMode);
        if (isOnRunThread()){
            layer.initEffects();
            addLayerToList(layer);
        } else{
            synchronized (layersToAdd){
                layersToAdd.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }

   
    public YUVLayer addYUVLayer(int w,int h){

    	// Same add-now-or-queue rule as addBitmapLayer.
    	YUVLayer layer=new YUVLayer(context,w,h,padWidth,padHeight, null, updateMode);
        if (isOnRunThread()){
            layer.initEffects();
            addLayerToList(layer);
        } else{
            synchronized (layersToAdd){
                layersToAdd.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }

    
    @Override
    public DataLayer addDataLayer(int w,int h){
        // Same add-now-or-queue rule as addBitmapLayer.
        DataLayer layer=new DataLayer(w,h,padWidth,padHeight, null, updateMode);
        if (isOnRunThread()){
            layer.initEffects();
            addLayerToList(layer);
        } else{
            synchronized (layersToAdd){
                layersToAdd.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }
    
    

    @Override
    public void removeLayer(Layer layer){

        if(layer!=null){
        	// The layer is disabled at once; the run thread takes it off the list and releases it
        	// in the next applyPendingChanges.
        	layer.disable();
        	synchronized (layersToRemove) {
        		layersToRemove.add(layer);   //在线程循环中真正删除.
			}
        }
    }
    @Override
    public void removeAllLayer(){
    	synchronized(layersToRemove){
    		// The clear happens on the next loop pass and also discards removals queued before it.
    		pendingClear=true;
    	}
    }

    /**把layer移到最底层。*/
    public void bringToBack(Layer layer){
        synchronized (layerLock){
            // A later call before the next loop pass replaces this request.
            pendingBackLayer = layer;
        }
    }

    /**把layer移到最顶层。*/
    public void bringToFront(Layer layer){
    	synchronized (layerLock){
            pendingFrontLayer = layer;
        }
    }


/**交换两个图层的位置。*/
    public void swapTwoLayerPosition(Layer layer1,Layer layer2){
    	synchronized (layerLock){
	        // While another swap or move is still pending, this request is ignored.
	        if(pendingPositionOp==null){
	            pendingPositionOp=new LayerOperation(layer1,layer2);
	        }
        }
    }
    
    public void changeLayerPosition(Layer srcLayer,int dstPosition){
    	synchronized (layerLock){
    		// While another swap or move is still pending, this request is ignored.
    		if(pendingPositionOp==null){
    			pendingPositionOp=new LayerOperation(srcLayer,dstPosition);
    		}
        }
    }

    /**
     * 添加一个视频图层, 如果视频有音频, 则同时添加为音频图层.
     * @param filename 视频的路径.
     * @param filter 需要使用的滤镜. 
     * @return null 或者 非空对象
     */
    public VideoLayer addVideoLayer2(String filename,LanSongFilter filter){
    	// Returns null unless the pad is running and the file probes successfully.
    	BoxMediaInfo info=new BoxMediaInfo(filename);
		
		if(running && info.prepare()){
			int vw,vh;
			if((info.vRotateAngle==90  || info.vRotateAngle==270) && (Build.VERSION.SDK_INT>=21)){
				vw=info.vCodecHeight;
				vh=info.vCodecWidth;
			}else{
				vw=info.vCodecWidth;
				vh=info.vCodecHeight;
			}
	    	VideoLayer layer=new VideoLayer(filename,vw,vh,padWidth,padHeight, filter, updateMode);
	        if (isOnRunThread()){
	            layer.initEffects();
	            addLayerToList(layer);
	        } else{
	            synchronized (layersToAdd){
	                layersToAdd.add(layer);
	            }
	            layer.isReady();
	        }
	        
	        //兼容5.0以下手机
			if((info.vRotateAngle==90  || info.vRotateAngle==270) && (Build.VERSION.SDK_INT<21)){
				 if(info.vRotateAngle==90){
					layer.setRotate(90);
				}else{//270度.
					layer.setRotate(270);
				}
			}
	        
	        // The video's sound is added as an extra audio track through addAudioLayer.
	        if(info.isHaveAudio()){
	        	addAudioLayer(filename);//加上视频的音频
	        }
	        return layer;
		}else{
			return null;
		}
    }
    
    /**
     * 添加一个GIF图层
     * @param resourceId  raw下的资源ID.  
     * @return
     */
    public GifLayer addGifLayer(int resourceId){

    	// Same add-now-or-queue rule as addBitmapLayer.
    	GifLayer layer=new GifLayer(context,resourceId,padWidth,padHeight, null, updateMode);
        if (isOnRunThread()){
            layer.initEffects();
            addLayerToList(layer);
        } else{
            synchronized (layersToAdd){
                layersToAdd.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }
    /**
     * 添加一个GIF图层.
     * @param path  gif文件的路径
     * @return
     */
    public GifLayer addGifLayer(String path){

    	// Same add-now-or-queue rule as addBitmapLayer.
    	GifLayer layer=new GifLayer(path,padWidth,padHeight, null, updateMode);
        if (isOnRunThread()){
            layer.initEffects();
            addLayerToList(layer);
        } else{
            synchronized (layersToAdd){
                layersToAdd.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }
    
    
    /**
     * 添加一个MV图层, 不循环.
     * @param mp4  MV的视频文件
     * @param png  MV的掩码文件
     * @return 相应的MV图层.
     */
    public MVLayer addMVLayer(String mp4,String png) {
    	return addMVLayer(mp4,png, false);
    }
    /**
     * 添加一个MV图层.
     * @param mp4  MV的视频文件
     * @param png  MV的掩码文件
     * @param isLoop 是否循环播放.
     * @return 相应的MV图层.
     */
    public MVLayer addMVLayer(String mp4,String png,boolean isLoop) {
    	// Same add-now-or-queue rule as addBitmapLayer.
    	MVLayer layer=new MVLayer(mp4,png,true,isLoop,padWidth,padHeight,updateMode);
        if (isOnRunThread()){
            layer.initEffects();
            addLayerToList(layer);
        } else{
            synchronized (layersToAdd){
                layersToAdd.add(layer);
            }
            layer.isReady();
        }
        return layer;
    }
    
    public AudioLayer addAudioLayer(String filename){
    	if(audioPad!=null){
    		// Returns null once audioPad is gone; a non-null layer marks that extra audio exists.
    		ExtraAudioLayer layer=audioPad.addAudioLayer(filename);
    		if(layer!=null){
    			hasExtraAudio=true;
    		}
    		return layer;
    	}else{
    		return null;
    	}
    }
    
    public AudioLayer addAudioLayer(String filename,long startUs,long endUs){
    	if(audioPad!=null){
    		// Passes 0 as the third argument, where the four-argument overload passes its start
    		// time.
    		ExtraAudioLayer layer=audioPad.addAudioLayer(filename,startUs,0,endUs);
    		if(layer!=null){
    			hasExtraAudio=true;
    		}
    		return layer;
    	}else{
    		return null;
    	}
    }
    
    public AudioLayer addAudioLayer(String filename,long usInFile,long startUs,long durationUs){
    	if(audioPad!=null){
    		// The end passed is start plus duration: startUs 2,000,000 with durationUs 3,000,000
    		// gives 5,000,000.
    		ExtraAudioLayer layer=audioPad.addAudioLayer(filename,usInFile,startUs,startUs+durationUs);
    		if(layer!=null){
    			hasExtraAudio=true;
    		}
    		return layer;
    	}else{
    		return null;
    	}
    }
    
	/**
	 * These lists are replayed in createVideoLayer, so entries only count if added before start.
	 */
	private List timeStretchList=new ArrayList(); //多段变速控制
	private List timeFreezeList=new ArrayList(); //多段冻结画面控制

	private List timeRepeatList=new ArrayList();
	public void addTimeFreeze(List intervals){
		// Replaces the list with the caller's, so later single-interval calls add to the caller's
		// list.
		this.timeFreezeList=intervals;
	}
	public void addTimeFreeze(long startUs, long endUs){
		timeFreezeList.add(new TimeRange(startUs,endUs));
	}
	public void addTimeStretch(List intervals){
		this.timeStretchList=intervals;
	}
	/**
	 * 增加一段变速的区间
	 * 
	 * @param timeRate 倍速.
	 * @param startUs  开始的位置.  微秒.
	 * @param endUs    结束的位置.  微秒.
	 */
	public void addTimeStretch(float timeRate,long startUs,long endUs){
		// Only intervals with a positive end after the start are kept: (2.0, 1,000,000, 3,000,000)
		// is added, but an endUs of 0 is ignored.
		if(endUs>0 && endUs>startUs){
			timeStretchList.add(new TimeRange(startUs,endUs,timeRate));
		}
	}
	
	/**
	 * 增加一段画面重复
	 * 
	 * @param startUs  开始的位置.  微秒.
	 * @param endUs    结束的位置.  微秒.
	 * @param repeatCnt 重复的次数.
	 */
	public void addTimeRepeat(long startUs, long endUs, int repeatCnt){
		timeRepeatList.add(new TimeRange(startUs,endUs,repeatCnt));
	}
	public void addTimeRepeat(List intervals){
		this.timeRepeatList=intervals;
	}
	
	
    @Override
    public void releaseDrawPad(){
    	// frameReady is cleared first so waitFrame blocks until run's final signal; cancelled
    	// makes run skip the audio mux and the completion callback.
    	frameReady=false;
    	if(running){
    		setPadStarted(false);
    	    running = false;
    	    cancelled=true;
    	    // Does not return until run has finished its cleanup.
    	    waitFrame();
    	}
    	drawPadRunning=false;
 	    running=false;
    }
    
	public void cancelDrawPad(){
		// Same steps as releaseDrawPad: a cancelled run skips the mux and notifyCompleted.
		frameReady=false;
		if(running){
			setPadStarted(false);
		    running=false;
		    cancelled=true;
		    waitFrame();
		}
		drawPadRunning=false;
	    running=false;
	   
	}
    
    /**
     * 启动线程, 并等待线程初始化完成.
     * @return true if succeed.
     */
    @Override
    public boolean startDrawPad(){
    	// When already running, no thread is started and the current encoderStarted is returned.
    	if(!running){
    		setPadStarted(true);
    	    frameReady=false;
    	    Thread t = new Thread(this);
    	    t.start();
    	    // Blocks until run either finishes setup or fails and calls abortRun.
    	    waitFrame();
    	}
	    return encoderStarted;
    }
    
    public boolean startDrawPad(boolean isPreview){
    	setPreviewMode(isPreview);
    	return  startDrawPad();
    }
    
    @Override
    public void stopDrawPad(){
    	// Leaves cancelled false, so run still muxes the audio and calls notifyCompleted before
    	// this returns.
    	frameReady=false;
    	if(running){
    		setPadStarted(false);
    	    running=false;
    	    cancelled=false;
    	    waitFrame();
    	}
    	drawPadRunning= false;
 	    running=false;
    }
    /**判断当前DrawPad线程是否运行中*/
    public boolean isRunning(){
    	return running;
    }
    
	/**
	 * Stays -1 until the main video produces its first frame with a non-negative timestamp.
	 */
	private long videoPtsUs=-1; //主视频当前帧的时间戳.
	/**
	 * Set by updateLayerTimes and cleared only after a frame has been rendered, so a frame that is
	 * not ready is retried.
	 */
	private boolean needsLayerUpdate=false; //主视频是否解码出了新的一帧. 

    /**
     * 释放AudioPad, 不再混合额外的音频. 需在运行前调用.
     */
    public void setIngoreAudio(){
    	// Has no effect once running.
    	if(audioPad!=null && !isRunning()){
    		audioPad.release();
    		audioPad=null;
		}
    }
    
    /**
     * 
     * 设置输出视频的大小, 必须在startDrawPad之前调用才有效.
     * @param w 需要的视频宽
     * @param h 需要的视频高
     */
    public void setScaleValue(int w,int h){
    	// Ignored for non-positive sizes or while running; run may still round them when alignSize
    	// is set.
    	if(w>0 && h>0 && !isRunning()){
    		this.padWidth=w;
    		this.padHeight = h;
    	}
    }
    
    /**
     * 
     * 设置从视频文件的哪一个时间点开始.
     * @param startUs MicroSenconds
     */
    public void setStartTimeUs(long startUs) {
    	// Values of 0 or below are ignored. The main audio layer was built in the constructor;
    	// this value is read later by run, when it creates the video layer and extracts the audio
    	// track.
    	if(startUs>0){
    		this.startTimeUs=startUs;
    	}
    }    
   
    /**
     * 设置生成的视频时长, 单位微秒.
     * 不能超过视频时长减去开始时间.
     * @param durationUs 生成的视频时长, 单位微秒.
     */
    public void setDurationTimeUs(long durationUs) {
    	// vDuration is in seconds: 10 s of video with a start of 2,000,000 allows at most
    	// 8,000,000, so 9,000,000 is ignored.
    	if( durationUs >0 && (durationUs <= mediaInfo.vDuration*1000000F-startTimeUs)){
    		this.durationTimeUs=durationUs;
    	}
    }

    public void setVideoFilter(LanSongFilter filter){
    	// Read by createVideoLayer, so it only counts if set before start.
    	this.videoFilter=filter;
    }

    /**在线程中把图层切换到一个滤镜.*/
    public void switchFilterTo(Layer layer,LanSongFilter filter){
    	// A null layer leaves any pending switch unchanged.
    	synchronized (filterLock){
    		if(layer!=null){
    			filterSwitchLayer=layer;
    			filterSwitchMode=1;
    			filterSwitchFilter=filter;
    			filterSwitchList=null;
    		}
    	}
    }

    /**在线程中把图层切换到一组滤镜.*/
    public void switchFilterList(Layer layer,ArrayList filters){
    	synchronized (filterLock){
    		if(layer!=null){
    			filterSwitchLayer=layer;
    			filterSwitchMode=2;
    			filterSwitchList=filters;
    			filterSwitchFilter=null;
    		}
    	}
    }

    @Override
    protected final void drawAllLayers(){
    	// Each layer gets prepareDraw, draw and finishDraw in list order; renderFrame calls
    	// applyAnimations and draw instead.
    	for(Layer layer:(ArrayList<Layer>)drawPadLayers){
    		layer.prepareDraw();
    		layer.draw();
    		layer.finishDraw();
    	}
    }

    private void notifyFrameTime(long pts){
    	// The encoder is notified only while it exists, but progress is posted in every case.
    	if(frameEncoder!=null){
    		frameEncoder.onFrameDrawn(pts);
    	}
      	postProgress(pts);
    }    
    
    /**判断是否是run所在的线程。*/
    private boolean isOnRunThread(){
    	// runThread is null before run starts, so every add call made before then takes the queued
    	// path.
    	return (Thread.currentThread()==runThread);
    }
    private Thread runThread;

    // 把音频合并到视频, 时长超过1秒时按音频结束时间截取
	private int muxVideoAudio(String videoFileName,String aacFileName,String dstFileName){
    	// Builds the arguments to copy both streams into dstFileName. When audioEndUs is over one
    	// second, "-t" cuts the output to it: 12,345,000 gives "-t 12.345", while 800,000 adds no
    	// limit.
    	List<String> ts=new ArrayList<String>();
		ts.add("-i");
		ts.add(videoFileName);
		ts.add("-i");
		ts.add(aacFileName);
		
		if(audioEndUs>0 && (audioEndUs/1000000f)>1){
			ts.add("-t");
			ts.add(String.valueOf(audioEndUs/1000000f));
		}
	    ts.add("-vcodec");
	    ts.add("copy");
	    ts.add("-acodec");
	    ts.add("copy");
	    ts.add("-y");
	    ts.add(dstFileName);
	    String[] cmds=new String[ts.size()];
	    for(int k=0;k<ts.size();k++){
	    	cmds[k]=ts.get(k);
	    }
	    
	    BoxVideoEditor videoEditor=new BoxVideoEditor();
    	return videoEditor.executeVideoEditor(cmds);
	}
	
    /**
     * 用音频文件的音轨和视频文件的画面合成新文件
     * @param videoFileName
     * @param audioFileName  
     * @param dstFileName
     * @return  0 成功.
     */
    private static int mergeAudioAndVideo(String videoFileName, String audioFileName,String dstFileName){

    	
    	// The audio comes from the first input (0:a) and the video from the second (1:v), both
    	// copied unchanged; aac_adtstoasc turns ADTS AAC into the form MP4 stores.
    	List<String> ts=new ArrayList<String>();
		ts.add("-i");
		ts.add(audioFileName);
		ts.add("-i");
		ts.add(videoFileName);
		ts.add("-map");
		ts.add("0:a");
		ts.add("-map");
		ts.add("1:v");
	    ts.add("-acodec");
	    ts.add("copy");
	    ts.add("-vcodec");
	    ts.add("copy");
	    ts.add("-absf");
	    ts.add("aac_adtstoasc");
	    ts.add("-y");
		ts.add(dstFileName);

	    String[] cmds=new String[ts.size()];
	    for(int k=0;k<ts.size();k++){
	    	cmds[k]=ts.get(k);
	    }

	    BoxVideoEditor videoEditor=new BoxVideoEditor();
    	return videoEditor.executeVideoEditor(cmds);
		
	}   
    
	/**处理视频的线程*/
	public void run() {
		// A missing path fails the start: error -101 is reported and startDrawPad returns false.
		if(this.videoPath==null || this.outputPath==null){
			LSOLog.e("path is null! error");
			abortRun();
			return;
		}
		
		frameRate=mediaInfo.vFrameRate; 
		// A bitrate, width or height of 0 in the probe is treated as unreadable media.
		if(mediaInfo.vBitRate==0 || mediaInfo.vCodecHeight==0 ||  mediaInfo.vCodecWidth==0){
			LSOLog.e("video do MediaInfo is error");
			abortRun();
			return;
		}
		
	    try
	    {
	    	if(alignSize){
	    		this.padWidth=GlHelper.align(this.padWidth);
	    		this.padHeight = GlHelper.align(this.padHeight);
	    	}

	    	// Recorded before any layer work, so calls on this thread take the direct add path
	    	// from here on.
	    	runThread=Thread.currentThread();
	    

	    	if(this.autoBitrate || this.bitrate==0){//需要时根据尺寸计算码率.
	    		this.bitrate=GlHelper.calcBitrate(padWidth*padHeight, this.bitrate);
	    	}
	
	    	// 初始化帧编码器            
	    	this.frameEncoder = new FrameEncoder();
	    	frameEncoder.init();
	    	
	        //如果没有额外的音轨,则释放AudioPad.
	        if(!hasExtraAudio && (audioPad!=null)){
	        	audioPad.release();
	        	audioPad=null;
	        }
	        
	    	// With no mixer and no source audio, the encoder writes straight to outputPath and
	    	// nothing is muxed afterwards.
	    	if(audioPad==null && (!mediaInfo.isHaveAudio())){//没有声音, 直接编码到输出文件
	    		encoderStarted=this.frameEncoder.setup(padWidth, padHeight, bitrate,(int)mediaInfo.vFrameRate, outputPath);
	    	}else{
	    		mainAudioPath=FileUtil2.createTmpFilePath();
	    		tmpFileList.add(mainAudioPath);

	    		//抽取视频文件的音轨
	    		String videoPath=this.videoPath;
	    		
        		String audioTmpFileName=null;

                // The extension follows the codec name, so the stream-copied audio lands in a
                // fitting container.
                if(mediaInfo.aCodecName!=null ){
                	if(mediaInfo.aCodecName.equals("aac")){
                		audioTmpFileName=FileUtil2.createAacPath();	
                	}else if(mediaInfo.aCodecName.contains("pcm_s16le")){
                		audioTmpFileName=FileUtil2.createPcmPath();
                	}else{
                		audioTmpFileName=FileUtil2.createPathWithSuffix(mediaInfo.aCodecName);
                	}
                }
                tmpFileList.add(audioTmpFileName);
                
            	BoxVideoEditor videoEditor=new BoxVideoEditor();
            	List<String> ts=new ArrayList<String>();
            	ts.add("-i");
            	ts.add(videoPath);
            	// For example, startTimeUs 1,500,000 adds "-ss 1.5" and durationTimeUs 4,000,000
            	// adds "-t 4.0", so the copied track covers the same span as the video.
            	if (startTimeUs > 0) {
            		ts.add("-ss");
            		ts.add(String.valueOf(startTimeUs/1000000f));
            	}
            	if (durationTimeUs > 0) {
            		ts.add("-t");
            		ts.add(String.valueOf(durationTimeUs/1000000f));
            	}
            	ts.add("-vn");
            	ts.add("-acodec");
            	ts.add("copy");
            	ts.add("-y");
            	ts.add(audioTmpFileName);
            	String[] cmds=new String[ts.size()];
            	for(int k=0;k<ts.size();k++){
            		cmds[k] = ts.get(k);
            	}
       
                int ret = videoEditor.executeVideoEditor(cmds);
                // 抽取失败时使用原视频文件
                extractedAudioPath = (ret == 0) ? audioTmpFileName : videoPath;
  
    	    	// The encoder writes video only to the temporary file; the audio is combined after
    	    	// the loop.
    	    	encoderStarted=this.frameEncoder.setup(padWidth, padHeight, bitrate,(int)mediaInfo.vFrameRate, mainAudioPath);
	    	}
	    	
	    	
	    	if(encoderStarted){    		
	    		// The encoder's GL context must be current before any GL call, including
	    		// initEffects in createVideoLayer.
	    		frameEncoder.makeCurrent();
	    	    GlesWrapper.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
	    	    GlesWrapper.clear(GLES20.GL_COLOR_BUFFER_BIT);

	    		createVideoLayer();
	    	    if(audioPad!=null){	    	    	
	    	    	// AudioPad writes its mix to a temporary AAC file; with start 2,000,000 and
	    	    	// duration 3,000,000 the main track ends at 5,000,000.
	    	    	this.mixedAudioPath=FileUtil2.createAacPath();
	    	    	tmpFileList.add(this.mixedAudioPath);
	    	    	AudioFileSource mixedAudioFile=new AudioFileSource(this.mixedAudioPath);
	    	    	audioPad.setAudioSource(mixedAudioFile);
	    	    	if(durationTimeUs>0 && mainAudioLayer!=null){
	    	    		mainAudioLayer.setEndTimeUs(startTimeUs+durationTimeUs);
	    	    	}
	    	    }
	        
	    	    // Layers queued before start are only added later by applyPendingChanges, so the
	    	    // main video is first in the list and drawn beneath them.
	    	    addLayerToList(mainVideoLayer);
	    		// While paused, encoding is not started here; the loop starts it once the pause
	    		// ends.
	    		if(!shouldSkipFrame() && this.frameEncoder!=null){
	    			startAudio();
	    		}
	    		
	    		// running is set before the signal so the released caller already sees isRunning
	    		// as true.
	    		running=true;
	    		encoderStarted=true;
	    		cancelled=false;

	    		signalFrame();//通知startDrawPad继续执行.
	    
	    		
	    		//初始化需要在GL线程中执行.
   		        GlHelper.setViewport(this.padWidth, this.padHeight);
   		        GlHelper.initGlState();
 				LayerShader.initLayer();	

	    		// Cleared so only audio times from this run count toward the mux length.
	    		audioEndUs=0;
	    		
	        	while ( !mainVideoLayer.isDecoderFinished() && running) {
	        		
	        		// While paused, nothing is decoded, drained or drawn, but queued tasks and
	        		// pending changes are still handled.
	        		if(!shouldSkipFrame()){
		        		
		        		if(this.frameEncoder!=null && !frameEncoder.isStarted()){
		        			  startAudio();
			         	}
		        		//等待所有视频图层解码.
		        		waitVideoLayers();
		        		
		        		// Audio is drained before layer times are updated, and again on passes
		        		// with no frame to render.
		        		syncAudioClock();
		        
		        		//更新图层的帧和时间戳.
		        		updateLayerTimes();
		        		
		        		//主视频有新的一帧时合成
		        		if(needsLayerUpdate){
		        			boolean mainFrameReady=false;
		        			if(mainVideoLayer!=null){
		        				mainFrameReady=mainVideoLayer.isFrameReady();
		        				mainVideoLayer.refreshTexture();
		        			}

		        			// The frame is composed only when the main texture is ready; otherwise
		        			// audio is drained and needsLayerUpdate stays set.
		        			if(mainFrameReady){
		        	        	refreshLayers();
		        	        	renderFrame();	        	        	

		       					needsLayerUpdate=false;
		        			}else{
		        				syncAudioClock();
		        			}
		        		}else{
		        			syncAudioClock();
		        		}
	        		}
	        		
					// 执行队列中的任务和延迟的图层变更
					runQueuedTasks();
					// Layer changes requested during this pass take effect before the next frame.
					applyPendingChanges();
	        	}
	    		LayerShader.releaseLayer();	
	    		
	    		if(frameEncoder!=null){
	    			// A positive audio end from the encoder replaces the value gathered while
	    			// drawing.
	    			long us=frameEncoder.getAudioEndUs();
	    			if(us>0){
	    				audioEndUs=us;
	    			}
	    		}
    			//立刻清除所有图层
    			releaseAllLayers();
	    		if(frameEncoder !=null){
	    			frameEncoder.release();
	    			frameEncoder=null;
	    		}
		        
	        	//合并音频到输出文件
	      	    if(audioPad!=null && mainAudioLayer!=null){
	      	    	// A cancelled run drops the mix without muxing it into outputPath.
	      	    	if(cancelled){
	      	    		  audioPad.release();
	      	    		  audioPad=null;	      	    		
	      	    	}else{
	    	    		// joinSampleEnd comes first so the mixed AAC is complete before
	    	    		// muxVideoAudio reads it.
	    	    		audioPad.joinSampleEnd();		      	   
		      	    	muxVideoAudio(mainAudioPath,mixedAudioPath,outputPath);
	      	    	}
	      	    }
	      	  
	      	    // Without a mixer, the temporary video is merged with the extracted track, or with
	      	    // the source video itself if extraction failed.
	      	    if(audioPad==null && mediaInfo.isHaveAudio() && extractedAudioPath!=null){//没有AudioPad时, 把抽取出的原音轨合并到输出文件
	      	 	    mergeAudioAndVideo(mainAudioPath,extractedAudioPath,outputPath);
	      	    }
	      	    
	      	    if(audioPad!=null){
		      	     audioPad.release();
		      	     audioPad=null;
	      	    }
	      	    
	    	    // running is cleared before notifyCompleted and before the final signal, so the
	    	    // released caller sees a stopped pad.
	    	    running=false;	 
	    	    onRunFinished();
	
	    		if(!cancelled){
	    			notifyCompleted();
	    		}
	    		cancelled=false;
	    		signalFrame();
	        }
	    	else{
	    		// Setup failed: the signal releases startDrawPad, which returns false, and no
	    		// error is reported here.
	    		signalFrame();
	    	}
	    }
	    catch (Exception e)
	    {
	    	// Frees every resource, then abortRun reports -101 and releases any caller still
	    	// blocked in waitFrame.
	    	LSOLog.e("DrawPad run is error!!!");
	    	LayerShader.releaseLayer();
            releaseAllLayers();
            
            if (frameEncoder != null){
                frameEncoder.release();
                frameEncoder = null;
            }
            if (audioPad != null) {
                audioPad.release();
                audioPad = null;
            }
            running=false;
	    	e.printStackTrace();
	    	abortRun();
	    }
	}
	
	
	/**停止线程并等待其结束. 不能在线程内部调用*/
	@Override
	public void release() {
		// Unlike stopDrawPad and cancelDrawPad, cancelled is left unchanged, so whether run muxes
		// and completes depends on its last value.
		frameReady=false;
		if(running){ 
 		    running = false;
		    waitFrame();//等待线程结束
  	    }
		running=false;
	}
}
