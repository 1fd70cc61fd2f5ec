/*
 * Renders a stack of layers offscreen on a worker thread, reads each frame back as RGBA, converts
 * it to YUV, feeds a video encoder and then merges audio into the result file. Callers add layers
 * (AE JSON, MV, background video, bitmap, logo, audio) before start(). start() derives and aligns
 * the output size from those layers, launches run() on a new thread and blocks in waitForFrame()
 * until setup finishes. The render loop ends when the driving source reports it is finished or
 * when stop()/cancel() clears running. Progress, completion and error are posted as messages to a
 * MainHandler, and lock/frameSignaled form a handshake between the caller and the render thread.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.Message;

import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.LanSongAe.util.YuvConverter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class AERenderRunnable implements Runnable{
    private VideoEncoder encoder;  //视频编码器
    private DrawPad2 drawPad;
    private PixelReader pixelReader = null;  //读取显存数据的工具类

    /**
     * Zero means the size is not known yet; start() fills it from the layers unless
     * addBgVideoLayer() has already set it.
     */
    private  int width=0;    
    private int height=0;   //最终宽度和高度.

    private ArrayList<Layer> layers;
    private AEVideoLayer videoLayer;  //背景视频图层

    private LSOLayerPosition logoPosition;
    private BitmapLayer logoLayer; //Logo图层
     
    /**
     * Used only on the glReadPixels fallback path, when PixelReader is not supported.
     */
    private IntBuffer pixelBuffer;
    private int encodeBitrate=0; //编码速率;
    final Object lock = new Object();
    /**
     * Set true by notifyFrame() under lock; start(), stop() and cancel() clear it before the render
     * thread can signal, and waitForFrame() blocks until it is set.
     */
    volatile boolean frameSignaled = false;
    private boolean started=false; //操作是否已经启动.
    private Context context;
    long durationUS;  //总时长, 单位微秒

    /**
     * Timestamp passed to encodeFrame; it grows by frameIntervalUS per encoded frame, so at 25 fps
     * the first frame is stamped 40000 and the second 80000.
     */
    long progressUS;
    /**
     * Overwritten by the first layer that supplies timing; for example, a 30 fps source gives
     * (long)(1000000/30) = 33333.
     */
    private long frameIntervalUS=40000; //约等于25FPS/S

    /**
     * run() sets this once setup is done, and stop()/cancel() clear it to end the render loop.
     */
    boolean running;  //正在处理;
    OnDrawPadCancelAsyncListener cancelAsyncListener;

    private AudioPad audioPad=null;   
    private AudioLayer mainAudioLayer=null;  //主音频图层
    
    /**
     * True only after an addAudioLayer call returns a layer; run() releases an audio pad that
     * never received one.
     */
    private boolean hasAudioLayer;

    /*
     * 音频/视频/最终结果的临时路径.
     */
    private String mainAudioPath;   //主音频路径.
    
    private String tempVideoPath;
    String tempAudioPath;
    String outputPath;
    boolean cancelled=false;
    
    /*
     * 关于整个背景颜色,从Java层设定, 则不用再图层中设置了.
     */
    private float bgRed=0,bgGreen=0,bgBlue=0;
	/*
	 * 音频和视频数据YUV, 这里提前申请好内存.顺便复用之.
	 */
	private byte[] rgbaBytes=null;
	/**
	 * Allocated in run(): Y is width*height bytes, UV is width*height/2, and yuvFrame holds Y
	 * followed by UV (3/2 of the pixel count).
	 */
	private byte[] yPlane=null;
	private byte[] uvPlane=null;
	private byte[] yuvFrame = null;
	/**
	 * Encoded video length, used by mixAudioIntoVideo() to trim the merged file.
	 */
	private long encodedDurationUS=0;
    
    /**渲染进度回调*/
    OnAERenderProgressListener progressListener=null;
    public  void setOnAERenderProgressListener(OnAERenderProgressListener listioner){  
    	progressListener=listioner;
     }
     /**渲染完成回调 */
     public OnAERenderCompletedListener mCompletedListener=null;
     public  void setOnAERenderCompletedListener(OnAERenderCompletedListener listioner){  
     	mCompletedListener=listioner;
      }
     /**渲染失败回调*/
     public OnAERenderErrorListener mErrorListener=null;
     public  void setOnAERenderErrorListener(OnAERenderErrorListener listioner){  
      	mErrorListener=listioner;
       }

    /*
     * 以下静态方法供MainHandler和CancelRunnable调用.
     */
    static void notifyProgress(AERenderRunnable runnable, long timeUS){
        // The percentage is computed from progressUS and durationUS; for example, 2000000 of
        // 8000000 gives 25. Nothing is reported while the duration is 0, which avoids dividing by
        // zero.
        OnAERenderProgressListener listener=runnable.progressListener;
        if(listener!=null){
            long duration=runnable.durationUS;
            if(duration>0){
                long progress=runnable.progressUS;
                listener.onProgress(progress, (int)(100*progress/duration));
            }
        }
    }

    static boolean clearRunning(AERenderRunnable runnable, boolean value){
        runnable.running=false;
        return false;
    }

    /**
     * Once cancelled is set, run() deletes its temporary files instead of building an output file.
     */
    static boolean markCancelled(AERenderRunnable runnable, boolean value){
        runnable.cancelled=true;
        return true;
    }

    static void notifyCompleted(AERenderRunnable runnable){
        OnAERenderCompletedListener listener=runnable.mCompletedListener;
        if(listener!=null){
            listener.onCompleted(runnable.outputPath);
        }
    }

    static void notifyError(AERenderRunnable runnable){
        OnAERenderErrorListener listener=runnable.mErrorListener;
        if(listener!=null){
            // The error listener receives null, so it gets no exception detail.
            listener.onError(null);
        }
    }
     
    /**
     * 设置整个背景,注意,
     * @param red
     * @param green
     * @param blue
     * 注意这里是背景
     */
    public void setbackgroundColor(float red,float green,float blue){
    	// These values are passed to LayerShader.buildLayer on every frame as the background of
    	// the whole picture.
    	bgRed=red;
    	bgGreen=green;
    	bgBlue=blue;
    }
    
    private final int MSG_PROGRESS=2;
    private final int MSG_COMPLETED=3;
    private final int MSG_ERROR=4;
    private MainHandler handler;

    
    public AERenderRunnable(Context context){
    	this.context=context;
    	Looper looper;
   	    // Messages go to the caller's looper when it has one, otherwise to the main looper; with
   	    // no handler, no callbacks are delivered.
   	    if ((looper = Looper.myLooper()) != null) {
   	           	handler=new MainHandler(this,this,looper);
   	    } else if ((looper = Looper.getMainLooper()) != null) {
   	           	handler=new MainHandler(this,this,looper);
   	    } else {
   	        	handler = null;
   	    }
    	running=false;
        layers = new ArrayList<>();
        progressUS=0;
        this.logoPosition=LSOLayerPosition.LeftTop;
        encodeBitrate=0;
    }

    /**
     * 获取要处理内容的宽度.
     */
    public int getWidth(){
    	return this.width;
    }
    /**
     * 获取要处理内容的高度.
     * @return
     */
    public int getHeight(){
    	return this.height;
    }
    
    private int errorCount=0;
    /**
     * Takes the rendered frame through PixelReader, converts it to YUV using the reader's row
     * stride, and packs Y then UV into yuvFrame. For 720x1280 that is 921600 Y bytes followed by
     * 460800 UV bytes at offset 921600. When a read returns null, the failure is counted: logging
     * starts from the second failure, and an error message is posted once more than 10 failures
     * have occurred.
     */
    private void encodeReadbackFrame(){
		ByteBuffer bbuf=pixelReader.readPixels();
		if(bbuf!=null){
			bbuf.get(rgbaBytes);
            bbuf.clear();
            
            //YUV数据处理, 预先申请的内存.
            YuvConverter.rgbaToYuv(rgbaBytes, pixelReader.getRowStride(), width, height, yPlane, uvPlane);
            GlDrawer.copyBytes(yPlane,0, yuvFrame, 0,  width*height);
            GlDrawer.copyBytes(uvPlane,0, yuvFrame, width*height, width*height/2);
            // The timestamp advances before encoding, so the first frame is stamped one interval
            // after zero.
            progressUS+=frameIntervalUS;     //用于AE. 时间递增,将YUV数据编码.
            encoder.beginFrame();        

            if(handler!=null){
            	Message message=handler.obtainMessage(MSG_PROGRESS);
                handler.sendMessage(message);
              	message.arg1 = (int) (progressUS >> 32);
    			message.arg2 = (int) progressUS;
            }
            encoder.encodeFrame(yuvFrame, progressUS);
		}else{
			if(errorCount>0){
				LSOLog.e("AERender read data error....");
			}
			errorCount++;
			if(handler!=null && errorCount>10){
            	Message message=handler.obtainMessage(MSG_ERROR);
                handler.sendMessage(message);
			}
		}
    }
    
    private void waitForFrame(){
   	    synchronized (lock) {
           // Waiting in a loop on the flag handles spurious wakeups and a notify that arrives
           // before the wait; an interrupt is ignored and waiting continues.
           while (!frameSignaled) {
               try {
                  lock.wait();
               } catch (final InterruptedException e) {
               }
           }
        }
    }
   private void notifyFrame(){
      synchronized (lock) {
          frameSignaled = true;
          lock.notify();
      }
   }

    public long getDurationUS() {
    	return durationUS;
    }
    
    /***
     * 添加Ae中的Json图层.
     * 
     * @param aeDrawable
     * @return  返回Ae图层.
     */
    public AEJsonLayer addAeLayer(LSOAeDrawable aeDrawable) {
    	// Nothing can be added while rendering, or from a drawable without a composition. Only the
    	// first timing source sets the duration, because of the durationUS==0 check; for example,
    	// 5000 ms becomes 5000000 us.
    	if(running || aeDrawable==null || aeDrawable.getComposition()==null ){
    		return null;
    	}
    	if(this.durationUS==0){
    		this.durationUS=aeDrawable.getDurationMS()*1000L;
            this.frameIntervalUS=(long)(1000000f/aeDrawable.getJsonFrameRate());
    	}
    	AEJsonLayer layer = new AEJsonLayer(aeDrawable,aeDrawable.getComposition().getWidth(), aeDrawable.getComposition().getHeight());
        layers.add(layer);
        return layer;
    }
    /**开始渲染,合成Ae/MV时,在add各种Layer到这个类型中之后,调用这个函数发起合成,注意,start后调用addAeLayer是无效的 
     * 这个系列的函数
     * 
     * */
   public boolean start(){
	        boolean ret=false;
	        if (layers.size() == 0) {  //直接返回false.
	            started = false;
	        } else {
	            ret=true;
	            // The loop does not break, so the last AE JSON layer decides the size. MV layers
	            // are consulted only if no JSON layer supplied one.
	            if(width==0 || height==0){
		            for (int i = 0; i < layers.size(); i++) {
		                Layer layer=layers.get(i);
		                if(layer instanceof AEJsonLayer){
		                	AEJsonLayer jsonLayer=(AEJsonLayer)layer;
		                  	width=jsonLayer.videoWidth;
		                  	height=jsonLayer.videoHeight;
		                }
		            }
	            }
	            if(width==0 || height==0){
		            for (int i = 0; i < layers.size(); i++) {
		                Layer layer=layers.get(i);
		                if(layer instanceof AEMVLayer){
		                	AEMVLayer mvLayer=(AEMVLayer)layer;
		                  	width=mvLayer.mediaInfo.getWidth();
		                  	height=mvLayer.mediaInfo.getHeight();
		                }
		            }
	            }
	            
	            //除720x720外, 或设备要求时, 对齐宽高.
	            if(width * height != 720*720 || BoxSystemInfo.needAlignSize || BoxSystemInfo.strictAlignSize){
	            	 width=GlDrawer.alignSize(width);
		             height=GlDrawer.alignSize(height);
	            }
	            if(width<=0 || height<=0){
	            	ret=false;
	            	started=false;
	            	LSOLog.e("AE add error. width or height is zero");
	            }else{
	            	   /*
	            	    * 将所有图层的分辨率设置为输出分辨率
	            	    */
	            	   for (int i = 0; i < layers.size(); i++) {
	                       // Every layer, and the logo, is resized to the final output size before
	                       // the render thread starts.
	                       Layer layer=layers.get(i);
	                       layer.resize(width,height);
	                   }
	            	   if(logoLayer!=null){
	            		   logoLayer.resize(width,height);
	            	   }
	            }
	        }
	      if(!ret){
	    	  return false;
	      }
	        
	        if(!running){
	        	// The flag is cleared before the thread is launched, so waitForFrame() blocks
	        	// until run() signals after setup or on failure. The method then returns started,
	        	// which stays false if run() failed before setting it.
	        	frameSignaled = false;
	        	new Thread(this).start();
	        	waitForFrame();
	        }
	        return started;
   }
   /**
    * 停止
    */
   public void stop(){
   	   // stop() waits for run() to signal at its very end, so it returns only after the encoder
   	   // has stopped and the audio merge has finished.
   	   frameSignaled = false;
   	   if (running){
           running = false;
           waitForFrame();
       }
       running=false;
   }
   public void release() {
	     stop();
   }
   /**
    * 这个函数会执行waitForFrame, 等待现存释放完毕才返回.
    */
   public void cancel() {
       frameSignaled = false;
       if(running){
           this.running = false;
           // Setting cancelled makes run() discard the temporary video and audio instead of
           // producing output.
           this.cancelled=true;
           waitForFrame();  //会执行waitForFrame 等待执行完毕
        }
       running=false;
   }

   public void cancelWithAsync(OnDrawPadCancelAsyncListener listener) {
  	     // The listener is stored for CancelRunnable, which does the waiting on its own thread so
  	     // the caller is not blocked.
  	     cancelAsyncListener=listener;
  	     if(running){
  	          frameSignaled = false;
  	          Thread thread= new Thread(new CancelRunnable(this));
  		      thread.start();
  	     }
   }
   
   public boolean isRunning() {
       return running;
   }
    
    
    /*
     * 添加Logo图层
     */
	public BitmapLayer addLogo(Bitmap bitmap, LSOLayerPosition position) {
        // The logo is kept outside the layers list; run() animates and draws it after all layers,
        // so it lands on top.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || running) {
            return null;
        }
        logoLayer = new BitmapLayer(bitmap);
        this.logoPosition=position;
        logoLayer.mirrored = true;
        return logoLayer;
	}
  
    /**
     * 设置最终视频的编码速率, 表示经过编码后视频的压缩度,数值越大,视频越清晰,体积越大; 数值越小,视频越模糊,体积越小; 建议 300-1000, 当然如果真无聊,你可以越界.
     */
    public void setEncodeBitrate(int bitrate) {
       encodeBitrate=bitrate;
    }
    private void initAudioPad(){
    	// The pad is created only once. The main audio is attached only if an MV or background
    	// video layer with audio has already set mainAudioPath, so those layers must be added
    	// before any audio layer for their sound to be included.
    	if(audioPad==null){
    		audioPad=new AudioPad(context);  //叠加一个音频容器
    		if(mainAudioPath!=null){
    			mainAudioLayer=audioPad.addMainAudio(mainAudioPath);
    		}else{
    			LSOLog.e("Ae中暂时没有音频,请在执行完毕后用AudioPadExecute增加声音...");
    		}
    	}
    }
   
    /**
     * Builds an argument list that takes the audio stream from the first input and the video
     * stream from the second, copies both without re-encoding, and applies the aac_adtstoasc
     * bitstream filter. On a nonzero status the partial output is deleted and null is returned.
     */
    private static String replaceAudioTrack(String videoPath,String audioPath){
  	   	String resultPath=TempFileUtil.newVideoPath();
        List<String> args=new ArrayList<String>();
        args.add("-i");args.add(audioPath);
        args.add("-i");args.add(videoPath);
        args.add("-map");args.add("0:a");
        args.add("-map");args.add("1:v");
        args.add("-acodec");args.add("copy"); //音频拷贝
        args.add("-vcodec");args.add("copy"); //视频也拷贝.
        args.add("-absf");args.add("aac_adtstoasc");
        args.add("-y");args.add(resultPath);
        
        String[] command=new String[args.size()];
        for(int i=0;i<args.size();i++){
        	command[i]=args.get(i);
        }
    	BoxVideoEditor videoEditor=new BoxVideoEditor();
        int retState=videoEditor.executeVideoEditor(command);
        if(retState==0){
        	return resultPath;
        }else{
        	 LSOLog.e("AeRenderExecute add audio Error.");
        	 TempFileUtil.deleteFile(resultPath);
			 resultPath=null;
			 return null;
        }
        
   }
   
   private String mixAudioIntoVideo(String videoPath,String audioPath){
	   	String resultPath=TempFileUtil.newVideoPath();
	   	List<String> args=new ArrayList<String>();
	       args.add("-i");args.add(videoPath);
	       args.add("-i");args.add(audioPath);
	       // Trims the merged file to the encoded video length, but only when that is over one
	       // second; for example, 4500000 us becomes "-t 4.5".
	       if(encodedDurationUS>0){
	    	   float videoDuration=encodedDurationUS/1000000f;
	    	   if(videoDuration > 1){
	               args.add("-t");args.add(String.valueOf(videoDuration));
	    	   }
	       }
	       args.add("-vcodec");args.add("copy");
	       args.add("-acodec");args.add("copy");
	       args.add("-y");args.add(resultPath);
	   	
	       String[] command=new String[args.size()];
	       for(int i=0;i<args.size();i++){
	       	command[i]=args.get(i);
	       }
	   	BoxVideoEditor videoEditor=new BoxVideoEditor();
	       int retState=videoEditor.executeVideoEditor(command);
	       if(retState==0){
	       	return resultPath;
	       }else{
	       	 LSOLog.e("AeRenderExecute add audio Error.");
	       	 TempFileUtil.deleteFile(resultPath);
				 resultPath=null;
				 return null;
	       }
   }

   @Override
   public void run() {
	   try {
	       drawPad=new DrawPad2();
	       drawPad.setup(width, height);
	       drawPad.makeCurrent();
	       
           started=true;running=true;
           GlDrawer.initViewport(width, height);   
           GlDrawer.initGlState();

           pixelReader=new PixelReader(width, height);
           pixelBuffer=IntBuffer.allocate(width * height);
           
           // Sized by the reader's row stride, which can be wider than width*4.
           rgbaBytes=new byte[pixelReader.getRowStride()*height];
           yPlane=new byte[width*height];
           uvPlane=new byte[width*height/2];
           yuvFrame = new byte[width * height * 3 / 2];  //编码需要的数据,YUV数据.
       
           for (Layer layer :   layers){
               layer.initEffects();  //在运行之前, 加载所有图层
           }
           if(logoLayer!=null){
        	   logoLayer.initEffects();
               logoLayer.setPosition(this.logoPosition);
           }
            
           encoder = new VideoEncoder(); //创建一个编码器
           
           // A pad to which every audio add failed is dropped here; the main audio is then handled
           // later by replaceAudioTrack when mainAudioPath is set.
           if(hasAudioLayer==false && audioPad!=null){  //如果此在audioPad存在,但是没有图层,则要释放
        	   audioPad.release();
        	   audioPad=null;
           }           
           if(audioPad!=null){
        	   tempAudioPath=TempFileUtil.newAudioPath();
        	   AudioFileSource afs=new AudioFileSource(tempAudioPath);   //输出到一个临时文件中.
               audioPad.setAudioOutput(afs);
           }

           tempVideoPath=TempFileUtil.newVideoPath();
           encoder.setup(width, height, GlDrawer.suggestBitrate(width*height,encodeBitrate), tempVideoPath);
           encoder.start(); //编码器开始工作.
           
           if(audioPad!=null){
                audioPad.start();       //启动音频工作.
           }
           running=true;            //视频渲染开始
           started=true;
           errorCount=0;
           // Setup is finished, so the caller blocked in start() is released.
           notifyFrame();
        
           while(running)  {
            boolean ret;
            // The end source is chosen in this order: the background video if present, otherwise
            // the first AE JSON layer, otherwise the first MV layer. If none of these exist, ret
            // stays false and only stop()/cancel() end the loop.
            if(videoLayer!=null){
            	ret=videoLayer.isSourceReady();
            }else{
            	//优先使用第一个AE图层, 没有时再用第一个MV图层
            	ret=false;
            	boolean found=false;
            	for (Layer layer:layers) { 
            		if(layer instanceof AEJsonLayer){
            			AEJsonLayer jsonLayer= (AEJsonLayer)layer;
            			ret=jsonLayer.isDecoderReady();
            			found=true;
            			break;
            		}
            	}

            	if(!found){
            		for (Layer layer:layers) {
            			if(layer instanceof AEMVLayer ){
            				AEMVLayer mvLayer= (AEMVLayer)layer;
            				ret=mvLayer.isDecodeFinished();
            			    break;
            			}
            		}
            	}
            }
     
            if(ret)
            	break;

       		// A frame is rendered only when the encoder can accept input; otherwise the thread
       		// sleeps 1 ms and checks again.
       		if(encoder.isInputReady()){
       			  boolean isAvaliable=LayerShader.buildLayer(this.bgRed,this.bgGreen,this.bgBlue,0, 3);
           		  if(!isAvaliable){
           			  // This exception sends the thread to the error path, which cleans up and
           			  // posts an error message.
           			  throw new IOException("AE build layer error. maybe not Permission");
           		  }
           		  // The first pass updates each layer's state (MV frame, pending switch,
           		  // animations). The second pass draws the layers in list order, so later layers
           		  // cover earlier ones.
           		  for (Layer layer:layers) {
                     if(layer instanceof AEMVLayer ){
               			 AEMVLayer mvLayer= (AEMVLayer)layer;
               			 mvLayer.updateVideoFrame();             
               		}
                    layer.applyPendingSwitch();
                    layer.applyAnimations();           //动画, 处理滤镜.
       			  }
                  if(this.logoLayer!=null){
                	  logoLayer.applyAnimations();
                  }
                  
       		  	  for (Layer layer:layers) {
		             layer.startTransform();        //变化的矩阵
                     layer.draw();                  //在离屏缓存区画出来
       			  }
                  if(logoLayer!=null){
                 	 logoLayer.startTransform();
                 	 logoLayer.draw();
                  }
                 LayerShader.destoryLayer();

                 // PixelReader is the fast path; otherwise the frame is read with glReadPixels
                 // below and the same conversion steps are repeated here.
                 if(BoxSystemInfo.isPixelReaderSupported()){
                	 encodeReadbackFrame();
                	 continue;
                 }

                 pixelBuffer.position(0);
                 GLHelper.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

                 // A new byte buffer is allocated for every frame on this fallback path and run
                 // through LayerShader.RN3 into rgbaBytes with a row stride of width*4.
                 ByteBuffer buf = ByteBuffer.allocate((width*height) << 2);
                 pixelBuffer.position(0);
                 buf.asIntBuffer().put( pixelBuffer );
                 byte[] colors =  buf.array();

                 LayerShader.RN3(colors,width<<2, rgbaBytes, width<<2,  width, height);

                 //YUV处理, 预先申请的内存.
                 YuvConverter.rgbaToYuv(rgbaBytes, width<<2, width, height, yPlane, uvPlane);
                 System.arraycopy(yPlane,0,yuvFrame,0,width*height);
                 System.arraycopy(uvPlane,0,yuvFrame,width*height,width*height/2);
                 progressUS+=frameIntervalUS;     //用于AE. 时间递增,将YUV数据编码.
                 encoder.beginFrame();
                 LSOLog.w("AERender read data  will  very slow....");
                 if(handler!=null){
                	 Message message=handler.obtainMessage(MSG_PROGRESS);
                	 handler.sendMessage(message);
                	 message.arg1 = (int) (progressUS >> 32);
                	 message.arg2 = (int) progressUS;
                 }
                 encoder.encodeFrame(yuvFrame, progressUS);
                 continue;
            }
            GlDrawer.sleepMs(1);
       } //end while
        
        // After the loop, one more frame is read back and encoded if the encoder still accepts
        // input.
        if(BoxSystemInfo.isPixelReaderSupported() && encoder.isInputReady()){   //最后再读取一帧.
      		  encodeReadbackFrame();
        }
       
        for (Layer layer:layers) {
          	layer.release();
        }
        
        if(encoder!=null){
        	long encodeDuration=encoder.getDurationUS();   //获取编码期间的视频时间.
        	// encodedDurationUS keeps its previous value when the encoder reports no duration.
        	if(encodeDuration>0){
        	   this.encodedDurationUS=encodeDuration;	
        	}
            encoder.stop();      //结束编码.           
            encoder.stop();
            encoder=null;
        }

	    if(drawPad!=null){
		  drawPad.release();
		  drawPad=null;
	    }
	    videoLayer=null;
     
        if(cancelled){     
        	if(audioPad!=null){                   //如果存在
        		audioPad.release();
        		audioPad=null;
        	}
        	TempFileUtil.deleteFile(tempVideoPath);  
       	    TempFileUtil.deleteFile(tempAudioPath); 
        }else{
            
        	// With an audio pad, the mixed audio is merged into the video; otherwise the first
        	// source's own audio replaces the audio track. If neither produces a file, the
        	// temporary video itself becomes the output.
        	if(audioPad!=null){
        	   audioPad.joinSampleEnd();
           	   outputPath=mixAudioIntoVideo(tempVideoPath, tempAudioPath);           //把分离的声音和视频合并起来. 有声音的请求下.
             }else if(mainAudioPath!=null){
            	outputPath= replaceAudioTrack(tempVideoPath,mainAudioPath);       //仅仅原来有声音的.把原素材的声音换进去.
             }
            
             if(outputPath==null){             //如果上面的合成动作没有声音,赋值为tempPath,否则还是mixPath路径.
                outputPath=tempVideoPath;
             }else{         
                TempFileUtil.deleteFile(tempVideoPath);   //删除合成前的临时文件
             }
             TempFileUtil.deleteFile(tempAudioPath); 
            
             if(handler!=null){
                Message message=handler.obtainMessage(MSG_COMPLETED);
                handler.sendMessage(message);
             }
       }
       // Clearing running and signalling releases any caller blocked in stop() or cancel().
       running=false;
       notifyFrame();

	   }catch (Exception e){
		      // The error path releases everything, deletes the temporary files and still signals,
		      // so start(), stop() and cancel() do not wait forever.
		      for (Layer layer:layers) {
		          layer.release();
		      }
		      if(encoder!=null){
		          encoder.stop();
		          encoder=null;
		      }
		      if(drawPad!=null){
		          drawPad.release();
		          drawPad=null;
		      }
		      if(audioPad!=null){
		          audioPad.release();
		          audioPad=null;
		      }
		      TempFileUtil.deleteFile(tempVideoPath);
		      TempFileUtil.deleteFile(tempAudioPath);
		      if(handler!=null){
        	        Message message=handler.obtainMessage(MSG_ERROR);
                    handler.sendMessage(message);
              }
	     	 running=false;
			 notifyFrame();
		     e.printStackTrace();
	    	 LSOLog.e("AERenderRunnable run is error:"+e.toString());
	    }
   }
   
   /**
    * 增加一个MV图层.
    * @param key
    * @param localMediaFile
    * @return
    */
   public AEMVLayer addMVLayer(String key,String localMediaFile){
	   BoxMediaInfo  layerInfo=new BoxMediaInfo(key);
	   BoxMediaInfo mediaInfo=new BoxMediaInfo(localMediaFile);
	   // Both files must prepare successfully. The key file supplies the duration, frame rate and
	   // audio, while the media file supplies the size that start() may use.
	   boolean ret=layerInfo.prepare();
	   ret=ret && mediaInfo.prepare();
	   
	   if(!ret || running)
	   {
		   return null;
	   }
	   AEMVLayer mvLayer=new AEMVLayer(layerInfo,mediaInfo);
	   if(this.durationUS==0){
			// Only the first timing source counts; for example, a vDuration of 6.0 seconds gives
			// 6000000 us.
			this.durationUS=(long)(layerInfo.vDuration*1000000f);
            this.frameIntervalUS=(long)(1000000f/layerInfo.vFrameRate);
	   }
       layers.add(mvLayer);
       
       // The first added source that has audio becomes the main audio.
       if(layerInfo.isHaveAudio() && mainAudioPath==null){
    	   mainAudioPath=key;
       	}
	   return mvLayer;
	   
   }
   
   /***
    * 增加视频背景
    * @param mediaFile
    * 
    */
   public AEVideoLayer addBgVideoLayer(String mediaFile){
	   
	    MvDecoder mediaSource=new MvDecoder(mediaFile);
 	    boolean ret= mediaSource.prepare();
        if(ret){
    	    // Unlike the other adders, this one sets the size and duration unconditionally,
    	    // replacing earlier values; start() then keeps this size instead of deriving it.
    	    width=mediaSource.mediaInfo.getWidth();
    	    height=mediaSource.mediaInfo.getHeight();
    	
    	    long duration=(long) (mediaSource.mediaInfo.vDuration*1000000f);
    	    durationUS=duration;
    	
    	    frameIntervalUS=(long)(1000000f/mediaSource.mediaInfo.vFrameRate);
    	
    	    this.videoLayer=new AEVideoLayer(mediaSource,width, height, null,DrawPadUpdateMode.AUTO_FLUSH);
    	    layers.add(this.videoLayer);
    	    if(mediaSource.mediaInfo.isHaveAudio()==true && mainAudioPath==null){
    		    mainAudioPath=mediaFile;
    	   }
    	  return this.videoLayer;
 	    }else{
		    return null;
	    }
   }
   /***
    * 增加一个bitmap图层
    * @param bitmap
    * @return
    */
   public BitmapLayer addBitmapLayer(Bitmap bitmap) {
       if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
           return null;
       }
       BitmapLayer layer = new BitmapLayer(bitmap);
       layer.mirrored = true;
       layers.add(layer);
       return layer;
  }
  
   /**
    * 添加音频图层到背景中
    * @param path
    * @return 返回一个音频图层,失败返回null
    */
  public AudioLayer addAudioLayer(String path) {
	  initAudioPad();
      if(audioPad!=null){
          SoundLayer layer = audioPad.addAudioLayer(path);
          if(layer!=null){
        	  hasAudioLayer=true;
          }
          return layer;
      }else{
    	  return null;
      }
  }
  
  /***
   * 增加一个音频图层到AE动画中
   * @param path 音频的路径
   * @param insertTimeUS 插入的时间  单位是微妙, 1秒=1000 000微妙
   * @param durationUS 持续的时间  单位是微妙, 1秒=1000 000微妙
   * @return 返回一个音频图层,失败返回null
   */
  public AudioLayer addAudioLayer(String path,long insertTimeUS,long durationUS) {
  	  initAudioPad();
      if(audioPad!=null){
    	  // The clip starts at source time 0 and ends at durationUS.
    	  SoundLayer layer = audioPad.addAudioLayer(path,insertTimeUS,0,durationUS);
    	  if(layer!=null){
    		  hasAudioLayer=true;
    	  }
          return layer;
      }else{
    	  return null;
      }
  }
  
  /***
   * 增加一个音频图层到AE动画中
   * @param path 音频的路径
   * @param insertTimeUS 插入的时间  单位是微妙, 1秒=1000 000微妙
   * @param startTimeUS  开始的时间
   * @param durationUS 持续的时间  单位是微妙, 1秒=1000 000微妙
   * @return 返回一个音频图层,失败返回null
   */
  public AudioLayer addAudioLayer(String path,long insertTimeUS,long startTimeUS,long durationUS) {
	      initAudioPad();
	      if(audioPad!=null){
	    	  // The end is passed as an absolute time; for example, start 2000000 with duration
	    	  // 3000000 ends at 5000000.
	    	  SoundLayer layer = audioPad.addAudioLayer(path,insertTimeUS,startTimeUS,startTimeUS+durationUS);
	    	  if(layer!=null){
	    		  hasAudioLayer=true;
	    	  }
	          return layer;
	      }else{
	    	  return null;
	      }
  }

  public AudioLayer getMainAudioLayer(){
	  // This stays null unless mainAudioPath was already set when the first audio layer created
	  // the pad.
	  return this.mainAudioLayer;
  }
  
  
}
