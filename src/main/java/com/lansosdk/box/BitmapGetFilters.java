/*
 * Renders one bitmap once per filter on a worker thread and hands each result to a listener as a
 * new Bitmap. start clears the handshake flag, launches run on a new thread and blocks until the
 * GL setup signals. run then draws a BitmapLayer with each filter in list order and reads the
 * pixels back through PixelReader or glReadPixels. At the end it fires the completed listener and
 * signals again. stop and waitForFinish clear the ready flag and block on that final signal, so
 * the running and ready flags are shared by both threads.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 *
 *  将一个 bitmap 获取已加特效后的所有的bitmap对象.
 */
public class BitmapGetFilters  implements Runnable{
    private final Object lock = new Object();
    /**
     * Handshake flag between the caller and the worker; signal sets it and the caller clears it
     * before waiting.
     */
    private volatile boolean ready = false;


    private DrawPad2 glRenderer;
 
    private int height;
    private int width;

    private float rotation=0.0f;
 
	private Bitmap bitmap;
	private ArrayList filters;
    private onGetFiltersOutFrameListener outFrameListener=null; //帧回调.
    private onGetFiltersCompletedListener  completedListener=null; //结束通知.

    /**
     * Set once the GL renderer is prepared; start returns it, so it stays false if run fails
     * before that point.
     */
    private boolean initialized = false; //是否已初始化.

	/**
	 * Cleared by stop to end the filter loop early, and by run itself when it finishes or fails.
	 */
	private boolean running=false;
	private PixelReader pixelReader=null;

	private IntBuffer pixelBuffer;
    /**
     * 将一个 bitmap 获取已加特效后的所有的bitmap对象
     * @param context
     * @param bmp 输入的Bitmap
     * @param filters 特效列表
     */
    public BitmapGetFilters(Context context,Bitmap bmp,ArrayList filters){
    	this.running=false;
    	this.width=bmp.getWidth();
    	this.height=bmp.getHeight();
    	
    	this.bitmap=bmp;
    	this.filters=filters;
    }
    
    /**
     * Callers reset the ready flag before starting the work they wait for, so a signal sent
     * before this call is kept. The caller blocks until signal() has set the flag.
     */
    private void waitForSignal() {
        synchronized (lock) {
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException ignore) {
                }
            }
        }
    }

    
    
    private void signal() {
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
    }
    

    /**
     * 当产生新的一帧数据时, 通过回调接口{@link com.lansosdk.box.onGetFiltersOutFrameListener}来告知用户
     */
    private void deliverOutFrame(){
        if(outFrameListener!=null ){
        	ByteBuffer bbuffer =pixelReader.read();
        	if(bbuffer!=null){
        		// The bitmap uses the aligned and possibly swapped width and height that run
        		// computed, not the input size.
        		Bitmap newBmp=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        		bbuffer.rewind();
        		newBmp.copyPixelsFromBuffer(bbuffer);
        		outFrameListener.onOutFrame(this, newBmp);
        	}
        }
    }
    
    public boolean isRunning(){
    	return running;
    }
    
    /**
     * 释放该对象.
     */
    public void release(){
    	stop();
    }
    
    @Override
    public  void run(){
        try {
        	
        	// Width and height are aligned before the renderer is created and then swapped for 90
        	// or 270 degrees; e.g. at 90 an aligned 640x480 becomes 480x640.
        	this.width =GlHelper.alignSize(width);
        	this.height=GlHelper.alignSize(height);
       
        	if(rotation==90 || rotation ==270){
        		int x=width;
        		width=height;
        		height=x;
        	}
            glRenderer = new DrawPad2();
            glRenderer.setSize(width, height);
            glRenderer.prepare();
            initialized = true;
            running=true;
            // First signal: releases the thread blocked in start once the renderer is prepared.
            signal();
            
            GlHelper.setViewport(width,height);


            
            GlHelper.attach();
            pixelReader=new PixelReader(width,height);
            pixelBuffer = IntBuffer.allocate(width * height);
            
            BitmapLayer bitmapLayer =new BitmapLayer(this.bitmap,this.width,this.height,null,DrawPadUpdateMode.AUTO_FLUSH);
            
            bitmapLayer.initEffects(); //初始化,创建该特效.
            bitmapLayer.setScaledValue(this.width,this.height);//设置图层显示大小.

			bitmapLayer.setRotate(rotation); //有旋转.

            // Filters are applied in list order; the loop stops when running is cleared or a layer
            // cannot be built.
            for(int i=0;i<filters.size() && running ;i++){
            	bitmapLayer.setFilter((LanSongFilter)filters.get(i));
            	
            	if(!LayerShader.buildLayer(0, 0, 0, 0, 4)){
            		break;
            	}
            	bitmapLayer.applyAnimations();
            	bitmapLayer.startTransform(); //应用变化.
            	bitmapLayer.draw();
            	LayerShader.destoryLayer();
            	
            	// Chooses how pixels are read back; the glReadPixels branch only runs when a frame
            	// listener is set.
            	if(BoxSystemInfo.isUsingHardwareBuffer()){
            		deliverOutFrame();
            	}else{
	            	if(pixelBuffer!=null && outFrameListener!=null){
	            		pixelBuffer.position(0);
	            		GLHelper.glReadPixels(0, 0, width, height,GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
	            		Bitmap outBitmap=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
	            		pixelBuffer.position(0);
	            		outBitmap.copyPixelsFromBuffer(pixelBuffer);
	            		outFrameListener.onOutFrame(this, outBitmap);
	                }
            	}
            }
            
            // One more read runs after the loop in the hardware-buffer path; the glReadPixels path
            // has no such step.
            if(BoxSystemInfo.isUsingHardwareBuffer()){
            	deliverOutFrame();
            }
            
            running=false;
            bitmapLayer.release();
            
            if (glRenderer != null) {
                glRenderer.release();
                glRenderer = null;
            }
            if(completedListener!=null){
            	completedListener.onCompleted(this);
            }
            // Second signal: wakes a caller blocked in stop or waitForFinish.
            signal();
        }catch(Exception e){
        	// Signals on failure too, so a caller in start or stop does not stay blocked.
        	running=false;
        	signal(); 
        	e.printStackTrace();
        	LSOLog.e("BitmapGetFilters run is error!!!");
        }
    }
    
    /**
     *  设置帧回调, 这个按编辑器需要传递的宽高获取到输出的bitmap. 
     * @param l
     */
    public void setDrawpadOutFrameListener(onGetFiltersOutFrameListener l){
        this.outFrameListener=l;
    }
    
    public void setGetFiltersCompletedListener(onGetFiltersCompletedListener l){
    	this.completedListener=l;
    }
    
    /**
     * 设置最终输出的Bitmap的旋转角度.
     * @param rotate
     */
    public void  setRorate(float rotate){
    	 rotation=rotate;
    }
    /**
     * 设置最终获取到的bitmap的宽高,必须大于0, 且在运行前设置. 
     * @param w
     * @param h
     */
    public void setScaleWH(int w,int h){
    	// Ignored while running or for non-positive sizes; accepted values are still aligned, and
    	// possibly swapped, in run.
    	if(w>0 && h>0 && running==false){
    		this.width=w;
    		this.height=h;
    	}
    }
    
    
    /**
     * 开始运行获取,它是一个线程, 需要等待完成后调用{@link #waitForFinish()}或{@link #stop()} 来结束.
     * 需要先设置帧回调, 否则不会运行.
     * @return 是否初始化成功.
     */
    public boolean start(){
    	 // Does nothing without a frame listener and returns the current initialized value. ready
    	 // is cleared before the thread starts so that its first signal cannot be lost.
    	 if (!running && outFrameListener!=null) {
             ready = false;
             new Thread(this).start();
             waitForSignal();  //等待线程的运行.
         }
    	 return  this.initialized;
    }
    
    /**
     * 结束该线程的运行
     */
    public void stop(){
    	// Clearing running lets the worker leave its loop; the caller then waits for the worker's
    	// final signal.
    	ready = false;
    	if(running){
    		running=false; 
    		waitForSignal();  
    	}
    	running=false;
    }
    
    /**
     * 等待线程运行结束.
     */
    public void waitForFinish(){
      ready = false;
      if(running){
    	  waitForSignal();  //等待线程的运行.
      }
      // After the wait, stop finds running already false and returns without waiting again.
      stop();
    }
}
