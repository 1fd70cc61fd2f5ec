/*
 * Plays an After Effects drawable through an AeRenderer on a worker thread. It either previews to
 * a Surface at the composition's frame rate with optional MediaPlayer audio, or encodes frames
 * with FrameEncoder and muxes in audio. startDrawPad and startExport start a thread running run
 * and block in waitForSignal until that thread calls notifySignal. Stopping clears running, and
 * the caller waits for the loop's closing signal. Calling startExport during preview clears
 * running, so the preview loop ends and the same thread goes on into runExport.
 */
package com.lansosdk.box;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.lansosdk.LanSongAe.LSOAeDrawable;

import java.util.ArrayList;
import java.util.List;

public class LSOAeTextRunnable extends DrawPad implements Runnable {
	
    private String audioPath=null;
	
	private MediaPlayer mediaPlayer;	
	
	private LSOAeDrawable drawable;
	/**
	 * Handed to each AeRenderer; kept so runExport can build a fresh renderer.
	 */
	private List textLayers;
	
	private EglCore eglCore;
	private EglSurface windowSurface;
	
	/**
	 * 因为该任务会在2个线程被调用,为了保证在同一个线程执行. 定义一个信号量.
	 */
	private final Object waitLock = new Object();
	/**
	 * A one-shot flag: notifySignal sets it and waitForSignal consumes it, so a signal sent before
	 * the wait starts is not lost.
	 */
	private volatile boolean frameReady = false;
	
	
	/**
	 * If true, output surface has been created.
	 */
	private boolean started = false;
	/**
	 * If true, we are still running.
	 */
	private boolean running = false;
	/**
	 * If true, aborting the job.
	 */
	private boolean cancelled = false;

	private int width = 0;
	private int height = 0;

	private int bitrate = 0;

	private long frameIndex = 0L;

	private int frameRate = 0;
	private long lastPts = 0L;
	
	/** 每帧的间隔, 单位毫秒. */
	private long frameIntervalMs = 40;
		
	
	private Surface surface=null;
	
	
    /**
     * Guarded by countLock because getCurrentFrame reads it from other threads while the worker
     * increments it.
     */
    private int currentFrame = 0;
    private final Object countLock = new Object();
    private long startPts = 0;
    
    
	private boolean exportMode; 
	public  String exportDstPath;
	
    
	/**
	 * following, for export mp4 mode.
	 */
	private AudioPad audioPad=null;
	private String tempAudioPath;
	private String tempVideoPath=null;
	private FrameEncoder encoder;
	private AeRenderer renderer;
	private boolean encoding=false;
	private int encodedCount;
	private int frameCount;
	private boolean exportStarted=false;
	
	
	private boolean exporting=false;
	/**
	 * -1 until getDurationUS first computes and caches it.
	 */
	private long durationUs=-1;
	private long lastExportPts=-1;
	private long exportStartPts=-1;
	
	private float audioVolume = 1.0f;
    private float bgAudioVolume = 1.0f;
    private String bgAudioPath = null;
    
	public LSOAeTextRunnable(Context ctx) {
		super(ctx);
	}
	
	public void setSurface(Surface s){
		this.surface=s;
	}

	@Override
	public void updateDrawPadSize(int w,int h){
		this.width=w;
		this.height=h;	
	}
	
	public void setDrawable(LSOAeDrawable aeDrawable,List layers){
		// Must be called before starting, because run returns at once while drawable is null.
		this.renderer=new AeRenderer(aeDrawable,aeDrawable.getJsonWidth(), aeDrawable.getJsonHeight(),layers);
		
		this.drawable=aeDrawable;
		this.textLayers=layers;
	}
	
	public boolean isRunning(){
		return running;
	}
	
	public int getCurrentFrame() {
        synchronized(countLock){
        	return currentFrame; 
        }
    }
	/**
	 * 开始导出; 如果正在预览, 则停止预览后在预览线程中导出.
	 * @param dst 要输出的路径
	 */
	public void startExport(String dst){
		if (dst != null) {
            exportDstPath = dst;
        }
		// If preview is running, clearing running ends the preview loop, and run then exports on
		// its own thread; this call returns without waiting. Otherwise a new thread is started and
		// the caller waits until runExport reports that the encoder started or failed.
		boolean wasRunning = running;
		exportMode=true;
		running=false;
		if (wasRunning) {
			return;
		}
		frameReady = false;
		new Thread(this).start();
	    waitForSignal();
	}
	
	
	@Override
	public boolean startDrawPad() {
		// Returns started, which run sets only when the window surface was created.
		if (!running) {
			exportMode=false;
			frameReady = false;
			new Thread(this).start();
		    waitForSignal();
        }
        return started;
	}
	
	@Override
	public void stopDrawPad() {
		releaseDrawPad();
	}
	
	
	public void  cancelDrawPad(){
		
		// cancelled makes run skip notifyCompleted; the wait returns on run's final signal.
		if (running) {
  		  cancelled=true;
  		  running=false;
  		  waitForSignal();//等待退出
      } 
		
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
		running=false;
	}
	
	@Override
	public void releaseDrawPad() {
		if (running) {
    		  running=false;
    		  waitForSignal();
        } 
		
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
		 running=false;
	}
	
	@Override
	public void run(){
		
		// Each early return still signals, so the thread blocked in startDrawPad or startExport
		// wakes up.
		if(surface==null||(!surface.isValid())){
			notifySignal();
			return;
		}
		if(drawable==null){
			notifySignal();
			return;
		}
		
		width=drawable.getJsonWidth(); 
		height=drawable.getJsonHeight(); 
		// The composition frame rate is rounded to the nearest integer, so 29.97 becomes 30.
		frameRate=(int)(drawable.getComposition().getFrameRate()+0.5f);
		
		// Calls the base version directly, because this class's override only records width and
		// height; the base call sets the padWidth and padHeight used below.
		super.updateDrawPadSize(width, height);
		
		
		if (frameRate == 0) {
            LSOLog.w("enc frame rate is 0; setting to 15");
            frameRate = 15;
        }
        // Integer division: 30 fps gives 33 ms and 25 fps gives 40 ms.
        frameIntervalMs= 1000/frameRate;
        
        bitrate = RenderUtils.suggestBitrate(width * height,bitrate);
        
        try {
        	// MediaPlayer is used only in preview; export mixes audio through AudioPad instead.
        	if(audioPath!=null&&exportMode==false){
	        	mediaPlayer=new MediaPlayer();
	        	mediaPlayer.setDataSource(audioPath);
	        	mediaPlayer.prepare();
	        }
        	
        	cancelled=false;
        	
        	if(!exportMode){

    			eglCore=new EglCore(null,1);
    	    	if(surface!=null){
    	    		windowSurface=new EglSurface(eglCore, surface,false);
    	    		if(windowSurface.isCreated()){
    	    			started=true;
    	    		}else{
    	    			started=false;
    	    			
    	    			if(eglCore!=null){
    	    				eglCore.release();
    	    				eglCore=null;
    	    			}
    	    			notifySignal();
    	    		}
    	    	}
				
		       
		        windowSurface.makeCurrent();
		        
		        RenderUtils.setViewport(width, height);
		        RenderUtils.clear();
		       
    		    LayerShader.initLayer();
    		    renderer.init();
    		    renderer.enablePreview();
    		    renderer.setScaledValue(padWidth, padHeight);//设定显示的时候缩放比例. 
    		    
    		    if(mediaPlayer!=null){
    		    	mediaPlayer.start();
    		    }
		        
    		    running=true;
    		    started=true;
    		    
    		    // The caller blocked in startDrawPad resumes here, after GL and renderer setup.
    		    notifySignal();
    		    
		        long delay=0;
		        currentFrame=0;
		        
		        while ( (!renderer.isEnd()) && running) {
		        	
		        	long preTime=System.currentTimeMillis();
		        	//----------------------------------------------
		        	long gpuPts = nextFrameTimeUs();
		            
		        	long encTime= System.currentTimeMillis()-preTime;//获取生成帧的时间
		            // For example, with a 40 ms interval, 5 ms spent producing the frame and 10 ms
		            // spent presenting the previous one, it sleeps 40 - 5 - 10 - 2 = 23 ms;
		            // negative values become 0.
		            int sleep= 	(int)(frameIntervalMs-encTime-delay)-2;
		            if(sleep<=0)
		            	sleep=0;
		             RenderUtils.sleepMs(sleep);//休息一会, 控制帧率.
		            //--------------------------------------------------------
		             
		            delay=System.currentTimeMillis();//开始上屏所花费的时间;
		            
		            renderFrame(gpuPts);
		            
		            // gpuPts is in microseconds and setPresentationTime takes nanoseconds.
		            windowSurface.setPresentationTime(gpuPts * 1000);
		            
		            windowSurface.swapBuffers();
		            
		             delay=System.currentTimeMillis()-delay;
		            
		            synchronized (countLock) {
		            	currentFrame++;
		            }
		        }
		        
		        if (windowSurface != null) {
		        	windowSurface.release();
		        	windowSurface=null;
		        }
		        if(eglCore!=null){
		        	eglCore.release();
		        	eglCore=null;
		        }
		        running = false;
		        if(mediaPlayer!=null){
		        	mediaPlayer.release();
		        	mediaPlayer=null;
		        }
		        renderer.release();
		        
		        if(exportMode){//预览中调用了导出, 则接着导出.
		        	// Runs only after the window surface, EGL core, player and preview renderer
		        	// have been released.
		        	runExport();
		        }
		        super.release();
				
		        notifyStopped();
				
		        if(cancelled==false){//如果没被取消,是正常完成.
		          notifyCompleted();
		        }
		        notifySignal();
        	}else{
        		runExport();
        	}

        } catch (Exception e) {
        	// Any failure reports error -101, frees the player and GL objects, and signals so a
        	// waiting caller does not hang.
        	LSOLog.e("DrawPad run is error!!!");
        	notifyError(-101);
        	LayerShader.releaseLayer();
        	if(mediaPlayer!=null){
	        	mediaPlayer.release();
	        	mediaPlayer=null;
	        }
        	if (windowSurface != null) {
	        	windowSurface.release();
	        	windowSurface=null;
	        }
	        if(eglCore!=null){
	        	eglCore.release();
	        	eglCore=null;
	        }
            running = false;
            
            e.printStackTrace();
            notifySignal();
        }
	}

	private void runExport() throws Exception {
		// Without a destination the export stops early and still signals the waiting caller.
		if(exportDstPath==null){
			started=false;
			notifySignal();
			return;
		} 
		
		// An .m4a main track with no background audio skips AudioPad and is muxed as it is;
		// otherwise AudioPad writes the mixed audio to a temp file.
		if(audioPath!=null&&audioPath.endsWith(".m4a")&&bgAudioPath==null){
			
		}else{
			tempAudioPath=FileUtil2.newTempPath();
		
			audioPad = new AudioPad(context);//生成音频文件;
			
			audioPad.addMainAudio(audioPath).setVolume(audioVolume);
		    if (bgAudioPath != null) {
		        audioPad.addAudioLayer(bgAudioPath).setVolume(bgAudioVolume);
		    }
		
		    AudioFileSource audioSource = new AudioFileSource(tempAudioPath);
		    
		    audioPad.setAudioSource(audioSource);
		    audioPad.start();
		}
	    
		//==========================
		
		encoder = new FrameEncoder();
		encoder.init();
		
		String videoOutPath=exportDstPath;
		
		// With no audioPath the encoder writes straight to exportDstPath; otherwise it writes to a
		// temp file that is muxed afterwards.
		if(audioPath!=null){
		   videoOutPath=FileUtil2.newTempPath();
		   tempVideoPath=videoOutPath;
		}
        if (encoder.setup(padWidth, padHeight,
        		bitrate,frameRate, 
        		videoOutPath)) {
        	
            encoder.prepare();
            encoder.start();
            
            started=true;
            // Signals once the encoder has started, so startExport returns while encoding goes on
            // in this thread.
            notifySignal();

            // Seeking to frame 0 and building a new renderer makes the export start from the first
            // frame, wherever the preview had stopped.
            drawable.seekToFrame(0, false);
            renderer=new AeRenderer(drawable, drawable.getJsonWidth(), drawable.getJsonHeight(), textLayers);
		    
	        RenderUtils.setViewport(padWidth, padHeight);
	        
	        RenderUtils.clear();
	        
	        renderer.init();
		    renderer.setScaledValue(padWidth, padHeight);

		    frameIndex=0;
		    
		    
		    encoding=true;
		    frameCount=0;
		    encodedCount=0;
            
            // Each pass renders one frame, encodes it and drains the encoder before and after;
            // encodedCount counts successful drains.
            while (!renderer.isEnd() && encoding) {
            	long gpuPts = nextFrameTimeUs(); 
            	
            	//先判断上一帧是否编码完成.
            	countEncodedFrame();
            	renderFrame(gpuPts); 
            	
            	if(encoder!=null){
	                 frameCount++;
	                
		             notifyProgress(gpuPts);
		             encoder.encodeFrame(gpuPts);
                 }
            	
            	countEncodedFrame();
            	
        		synchronized (countLock) {
        			currentFrame++;
                }
            }

           if(encoder!=null){
        	   encoder.signalEndOfStream();
           }
        
           encoding=false;
           renderer.release();  //关闭.
        
           if(encoder!=null){//用在等待结束编码.
               encoder.release();
               encoder=null;
           }
        
            if(audioPad!=null && tempVideoPath!=null){ 
           	 muxAudioVideo(tempVideoPath, tempAudioPath, exportDstPath); 
            }else if(audioPath!=null&&audioPath.endsWith(".m4a")){
           		muxAudioVideo(tempVideoPath, audioPath, exportDstPath);
           		FileUtil2.deleteFile(tempVideoPath);
           	}
          FileUtil2.deleteFile(tempVideoPath);
          FileUtil2.deleteFile(tempAudioPath);
       
           notifyCompleted();
        }else{
        	started=false;
        }
        notifySignal();
	}
	
	 private void countEncodedFrame(){

		 // Counts one frame each time drainEncoder(false) returns a non-negative value.
		 if( encoder!=null && encoder.drainEncoder(false) >=0){
				encodedCount++;
		 }
	 }
	 
	 
	 private void renderFrame(long vpts){
           // If building the layer fails, error -105 is reported and the frame is skipped,
           // although nextFrameTimeUs has already advanced the pts.
           if(LayerShader.buildLayer(0,0,0,0,3)==false){
        	   notifyError(-105);
        	   return;
           }
           renderer.updateFrame(vpts); 
           renderer.draw();
           LayerShader.destoryLayer();
           
           notifyProgress(vpts);  
	 }
	 
	 
	 /**
	  * pts = 1000000 * frameIndex / frameRate, so frame 3 at 25 fps is at 120000 µs. Once the
	  * renderer is at its end, it returns -1 without advancing.
	  */
	 private long nextFrameTimeUs(){
		    long ptsUsec=-1;
		    if(renderer.isEnd()==false){
                ptsUsec = 1000000L * frameIndex / frameRate;
                frameIndex++;
                renderer.nextFrame();
            }
		    return ptsUsec;
	 }

    
	/**
	 * 等待一个信号, 用来保证要执行的任务在同一个线程.
	 */
	private void waitForSignal(){
		// Clears the flag after waking, so each notifySignal releases exactly one wait.
		synchronized (waitLock) {
            while (!frameReady) {
                try {
                	waitLock.wait();
                } catch (InterruptedException ie) { /* not expected */ }
            }
            frameReady = false;
        }
	}
	
	/**
	 * 发送一个信号。 可以任何调用一个发送信号, 使线程free
	 */
	private void notifySignal(){
		 synchronized (waitLock) {
			 frameReady = true;
             waitLock.notify();
         }
	}
	/**
	 * 添加音频文件, 文件存在时才设置.
	 * @param path
	 */
	public void addAudioPath(String path){
        if (FileUtil2.fileExist(path)) {
        	audioPath=path;
        }
	}
	
	/**
	 * Unlike the one-argument form, it stores the paths without checking that the files exist; a
	 * non-null bgAudioPath makes runExport mix through AudioPad.
	 */
	public void addAudioPath(String audioPath, float audioVolume,String bgAudioPath, float bgAudioVolume){
		this.audioPath=audioPath;
		this.bgAudioPath=bgAudioPath;
		this.audioVolume=audioVolume;
		this.bgAudioVolume=bgAudioVolume;
	}
	
	@Override
    public void finalize() {
	   release();
	}
	
	/**
	 * 获取总时间长度, 单位微秒;
	 * @return
	 */
	public long getDurationUS() {
        // The drawable's millisecond duration is converted to microseconds; a renderer must
        // already be set.
        if (durationUs == -1) {
            durationUs = renderer.getDrawable().getDurationMS() * 1000;
        }
        return durationUs;
    }
	

	/**
	 * 把视频和音频合并到输出文件
	 * 
	 * @param videoFile 输入视频文件
	 * @param audioFile 输入音频文件
	 * @param output 输出文件
	 * @return 命令行执行命令返回值
	 */
	private static int muxAudioVideo(String videoFile, String audioFile,String output) {
		// Both streams are copied without re-encoding, and -y overwrites the output; the editor's
		// return code is passed back.
		List<String> commands = new ArrayList<String>();
		commands.add("-i");
		commands.add(videoFile);
		commands.add("-i");
		commands.add(audioFile);
		commands.add("-vcodec");
		commands.add("copy");
		commands.add("-acodec");
		commands.add("copy");
		commands.add("-y");
		commands.add(output);
		
		String[] command = new String[commands.size()];
		for (int i = 0; i < command.length; i++)
			command[i] = commands.get(i);
		BoxVideoEditor videoEditor=new BoxVideoEditor();
		return videoEditor.executeVideoEditor(command) ; 
	}
	
	
	/**
	 * 是否是export模式.
	 * @return
	 */
	public boolean isExportMode() {
		return exportMode;
	}
	
}
