/*
 * Provides a layer whose content is drawn with android.graphics.Canvas by registered
 * CanvasRunnable callbacks. initEffects creates an external OES texture with a SurfaceTexture and
 * a Surface on top of it. Each applyAnimations locks the Surface's canvas, optionally clears it,
 * runs the callbacks in the order they were added, and posts the result. The frame is then latched
 * into the texture and copied into a CanvasFrameBuffer, whose texture becomes the layer's and
 * feeds the sub-layers. draw renders that texture with an orthographic matrix and the
 * SurfaceTexture's transform, and in toggle mode a frame is produced only after toggleFlush.
 */
package com.lansosdk.box;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 提供一个canvas上下文的 图层;
 */
public class CanvasLayer extends Layer {
	
	private final DrawBuffer drawShape=new DrawBuffer(GLConstants.DEFAULT_BUFFER);
	private final Object frameLock = new Object();

	// ScaleX 用于控制图层的翻转和缩放比例
	private float scaleX=1.0f;
	// ScaleY 用于控制图层的翻转和缩放比例
	private float scaleY=1.0f;
	// 图层的显示比例
	private float mLayerScale=1.0f;
	/**
	 * This is the OES texture that backs mSurfaceTexture; release deletes it and sets the id to 0.
	 */
	private int[] canvasTextureID = new int[1];
	private float[] canvasTransformMatrix;

	
	private boolean canvasInit = false;// 是否找准绘制的中心点
	private float canvasCenterX, canvasCenterY; // canvas 中点位置
	private float[] mMVPMatrix = new float[16];// 图层变换矩阵

	/**
	 * Set once by initEffects; isReady blocks until it is true.
	 */
	private volatile boolean ready = false;
	
	private CanvasFrameBuffer canvasFrameBuffer = null;
	
	/**
	 * When onlyFlushMode is on, applyAnimations renders only after toggleFlush has set
	 * mFlushRequest.
	 */
	private boolean onlyFlushMode;
	private boolean mFlushRequest = false;
	
	private Canvas cacheCanvas = null;  //处理双缓存
	
	private boolean mClearCanvas = true;
	
	private boolean  mDrawRequest = false;
	
	private SurfaceTexture mSurfaceTexture; //处理canvas上下文的 texture;
	private Surface  mSurface;
	
	private SubLayerManager subLayerManager;
	
	/**
	 * Also used as the lock for adding, removing and running callbacks.
	 */
	private final LinkedList<CanvasRunnable> runnables;

	/**
	 * 创建一个Canvas图层绑定到drawpad上.
	 * @param w  宽度
	 * @param h   高度
	 * @param filter  滤镜
	 * @param mode
	 */
	public CanvasLayer(int w, int h, LanSongFilter filter,DrawPadUpdateMode mode) {
		super(w,h, filter,mode);
		// The renderer is built here rather than in initEffects, so setPosition and setScale can
		// be called before initialization.
		mLayerRenderer = new LayerRenderer(drawShape);
		runnables=new LinkedList<CanvasRunnable>();
	}

	@Override
	protected final int initEffects() {
		super.initEffects();
		canvasTransformMatrix= new float[16];
		
		int[] bitmapTextId= canvasTextureID;
		
		int[] textures = new int[1];
		GLHelper.activeTexture(GLES20.GL_TEXTURE0);
		// External OES texture with linear filtering and edge clamping, as SurfaceTexture
		// requires.
		GLHelper.genTextures(textures.length, textures, 0);
		GLHelper.bindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				textures[0]);
		GLHelper.texParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLHelper.texParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLHelper.texParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLHelper.texParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		
		bitmapTextId[0] = textures[0];
		if (canvasTextureID[0] > 0) {
			
			
			// The default buffer size matches the pad, so the canvas locked from mSurface is
			// pad-sized.
			mSurfaceTexture = new SurfaceTexture(canvasTextureID[0]);
			mSurfaceTexture.setDefaultBufferSize(mPadWidth, mPadHeight);
			mSurface=new Surface(mSurfaceTexture);
		}
		// 把大小设置好
		if (mPadWidth > 0 && mPadHeight > 0) {

			// The matrix and center are set only on the first init, so a position set earlier
			// through setPosition is then overwritten.
			if (!canvasInit) {
				canvasInit = true;
				Matrix.orthoM(mMVPMatrix, 0, 0, mPadWidth, 0, mPadHeight, -1, 1);
				canvasCenterX = mPadWidth / 2.0f;
				canvasCenterY = mPadHeight / 2.0f;
				updateLayout();
			}

			mLayerWidth = mPadWidth;
			mLayerHeight = mPadHeight;

			// Created only for positive pad sizes, and applyAnimations draws into it.
			canvasFrameBuffer = new CanvasFrameBuffer(mPadWidth, mPadHeight);
		}
		
		// The sub-layer manager exists only from here on, so addSubLayer returns null before
		// initEffects.
		subLayerManager = new SubLayerManager(mPadWidth,mPadHeight,5);
		
		applyEffects();
		
	    subLayerManager.setSize(mLayerWidth,mLayerHeight);	
	    
	    // Wakes isReady(), which loops until ready is true.
	    synchronized(frameLock){
			ready=true;
			frameLock.notify();
	    }
	    return 0;
	}
	/**
	 * 设置canvas的绘制Runnable
	 *  canvas和currentTimeUs是激发CanvasRunnable接口的参数, 所以是变化值.
	 *  
	 * @param cb
	 */
	public void addCanvasRunnable(CanvasRunnable cb)
	{
		synchronized(runnables){
		  // Duplicate callbacks are ignored, and callbacks run in the order they were added.
		  if(!runnables.contains(cb)){
			  runnables.addLast(cb);
		  }
		}
	}
	
	/**
	 * 添加子图层到画板, 位置按照添加的顺序;
	 * @return
	 */
	public SubLayer addSubLayer(){
        if( subLayerManager !=null){
      	  return subLayerManager.addSubLayer();
        }else{
        	return null;
        }
	}
    /**
     * 添加子图层, 可选择是否使用主图层的滤镜.
     * @param share
     * @return
     */
	public SubLayer addSubLayerUseMainFilter(boolean share){
        if( subLayerManager !=null){
      	  return subLayerManager.addSubLayerWithFilter(share);
        }else{
        	return null;
        }
	}

	@Override
	protected final void release() {
		super.release();
		if (mSurface != null) {
			
			mSurface.release();
			
		}
		
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
		}
		
		mSurface = null;
		mSurfaceTexture = null;
		
		if (canvasTextureID[0] > 0) {
			GLHelper.glDeleteTextures(1, canvasTextureID, 0);
			canvasTextureID[0] = 0;
		}
		
		runnables.clear();
		
		if (canvasFrameBuffer != null) {
			canvasFrameBuffer.release();
			canvasFrameBuffer = null;
		}
		
        if(subLayerManager !=null){
        	subLayerManager.release();
        	subLayerManager=null;
        }
	}

	@Override
	protected final boolean isReady(){
		synchronized(frameLock){
			// Waits without a timeout until initEffects has run.
			while(!ready){
				try {
					frameLock.wait();
				} catch (InterruptedException e) {			
				}
			}
		}
		return ready;
	}
	@Override	
	protected final void applyAnimations() {

		if (!canDraw()) {
			return;
		}
		if(onlyFlushMode){
			if(!mFlushRequest){//仅在请求刷新时才处理
		        return;
			}
		}
		// Returning here skips the reset below, so a pending toggleFlush request stays set until
		// callbacks exist.
		if( runnables.size() ==0){
			return;
		}
			
		// Posts any canvas left locked before a new one is locked.
		if(cacheCanvas !=null){
			if(mSurface != null){
				mSurface.unlockCanvasAndPost(cacheCanvas);
			}
		}
		
		cacheCanvas=null;
		cacheCanvas = mSurface.lockCanvas(null);
		
		if (cacheCanvas != null) {
			
			synchronized(runnables){
				// PorterDuff CLEAR makes every pixel transparent, so shapes from the previous
				// frame do not remain.
				if (mClearCanvas) {
					Paint paint = new Paint();// 清屏操作.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					cacheCanvas.drawPaint(paint);// 按照透明的方式清楚
				}
				
				ListIterator<CanvasRunnable> iter=runnables.listIterator();
				while(iter.hasNext()){
					CanvasRunnable  runnable=iter.next();
					runnable.onDrawCanvas(this,cacheCanvas, currentTimeUs);
				}
				mDrawRequest = true;
				
			}
		}
		if(cacheCanvas !=null){
			if(mSurface != null){
				mSurface.unlockCanvasAndPost(cacheCanvas);
				// Posting queues the frame, and updateTexImage latches it into the OES texture;
				// the transform matrix must be read after the latch.
				mSurfaceTexture.updateTexImage();
				mSurfaceTexture.getTransformMatrix(canvasTransformMatrix);
			}
		}
		
		cacheCanvas=null;
		
		//对flushRequest进行复位
		mFlushRequest = false;
		
		if(mDrawRequest){
			// Copies the OES texture into the frame buffer, whose regular texture then serves as
			// both the layer's output and the sub-layer input.
			mLayerRenderer.drawFrameBuffer(canvasFrameBuffer,canvasTextureID[0]);
			
			setTextureId(canvasFrameBuffer.getTextureId());
			
			subLayerManager.setInputTexture(canvasFrameBuffer.getTextureId(),getTextureId());
	   
			mDrawRequest = false;
		}
		
		super.applyAnimations();
	}
	
	private void updateLayout() {

		int viewWidth = mPadWidth;
		int viewHeight = mPadHeight;
        
		// For a 720x1280 pad at scale 1, halfShortSide is 360 and the ratio is 0.5625. That gives
		// halves of 360 and round(360/0.5625)=640, which fill the pad, while a scale of 0.5 gives
		// 180 and 320.
		float halfShortSide = Math.min(viewWidth, viewHeight) * mLayerScale * 0.5f;//取最小值.
		float wh_ratio = (float) viewWidth / (float) viewHeight;

		int halfWidth = 0;
		int halfHeight = 0;

		if (wh_ratio < 1.00) {
			halfWidth = Math.round(halfShortSide);
			halfHeight = Math.round(halfShortSide / wh_ratio);
		} else {
			halfWidth = Math.round(halfShortSide * wh_ratio);
			halfHeight =  Math.round(halfShortSide);
		}
		mLayerRenderer.setScale(halfWidth, halfHeight);
		mLayerRenderer.setCenter(canvasCenterX, canvasCenterY);
		
	}

	@Override
	protected final void draw() {
	
		if (canDraw()) {
		    mLayerRenderer.drawCanvasTexture( layerEffects,
		    		getTextureId(), mMVPMatrix,
				    canvasTransformMatrix, null);
		}
		
		subLayerManager.drawSubLayers();
	}
	
	@Override
	protected final void drawFrame() { // 由上层处理,获得数据

		if (mSurfaceTexture == null)
			return;
		
		synchronized (mSurfaceTexture) {
		}
	}

	public int getCanvasRunnableSize() {
		synchronized(runnables){
		   return runnables.size();
		}
	}
	//----------------------------------------------------------
	@Override
	protected final boolean isDrawable(){
		return true;
	}
	//----------------------------------------------------------
	@Override
	protected final boolean isFrameReady() { 
		return true;
	}
	
	 /**
     * 图层切换时, 会调用子层的处理函数,因为子层可能使用的主图层的滤镜, 也要切换
     * @see com.lansosdk.box.Layer#applyPendingSwitch()
     */
    @Override
    protected final void applyPendingSwitch() {
    	super.applyPendingSwitch();
    	if(subLayerManager !=null){
    		subLayerManager.applyPendingSwitch();
    	}
    }
    @Override
    protected final void startTransform() {
    	super.startTransform();
    	if(subLayerManager !=null){
    		subLayerManager.enableDraw();;
    	}
    }
    @Override
    protected final void resetTransform() {
    	super.resetTransform();
    	if(subLayerManager !=null){
    		subLayerManager.disableDraw();
    	}
    }
	/**
	 * 移除所有的子层
	 */
	public void removeAllSubLayer() {
		if(subLayerManager != null){
			subLayerManager.removeAllSubLayers();
		}
	}
	/**
	 * 移除所有的CanvasRunnable类
	 */
	public void removeAllCanvasRunnable(){
		synchronized(runnables){
		     runnables.clear();
		}
		 
	}
	/**
	 * 移除drawpad上的子层.
	 * @param sublayer
	 */
	public void removeSubLayer(SubLayer sublayer){
		
		if(sublayer!=null){
			if(subLayerManager != null){
				subLayerManager.removeSubLayer(sublayer);
		    }
		}
	}
	
	public void removeCanvasRunnable(CanvasRunnable cb)
	{
		synchronized(runnables){
		  if( runnables.contains(cb)){
			  runnables.remove(cb);
		  }
		}
		 
	}

	public void setClearCanvas(boolean clear){
		mClearCanvas = clear;
	}

	@Override
	public void setPosition(float dummyX, float dummyY) {
		
		canvasCenterX=dummyX;
		// The projection puts y=0 at the bottom, so y is flipped. On a 1280-high pad, y=100
		// becomes 1180.
		canvasCenterY=(float)mPadHeight-dummyY;
		mLayerRenderer.setCenter(canvasCenterX, canvasCenterY);
	}

	public void setRotate0() {
		if (!isValidScale()) {
			return;
		}
		mLayerRenderer.setRotation(  0.f);
		mLayerRenderer.setFlip(scaleX, scaleY);
	}

	public void setRotate180() {
		if (!isValidScale()) {
			return;
		}
		// Negating both axes equals a 180-degree turn, so no rotation angle is needed.
		mLayerRenderer.setRotation(   0.f);
		mLayerRenderer.setFlip(-scaleX, -scaleY);
	}
	public void setRotate270() {
		if (!isValidScale()) {
			return;
		}
		mLayerRenderer.setRotation(   270.f);
		// At 90 and 270 degrees the axes trade places, so scaleY goes to the x flip and scaleX to
		// the y flip.
		mLayerRenderer.setFlip(-scaleY, -scaleX);
	}
	public void setRotate90() {
		if (!isValidScale()) {
			return;
		}
		mLayerRenderer.setRotation(  90.f);
		mLayerRenderer.setFlip( -scaleY, -scaleX);
	}
	/**
	 * 设置图层的缩放值
	 * @param scale
	 */
	@Override
	public void setScale(float scale)
	{
		mLayerScale=scale;
		updateLayout();
	}
	private boolean isValidScale() {
		// Each factor must lie in (0,1] by absolute value, and the setRotate methods do nothing
		// otherwise.
		return (Math.abs(scaleX) <= 1.0f && Math.abs(scaleX) > 0.0f)
				&& (Math.abs(scaleY) <= 1.0f && Math.abs(scaleY) > 0.0f);
	}
	
	/**
	 *  设置是否仅在  调用 toggleFlush() 这个函数时, 才去处理addcanvasRunnable获取的函数.
	 * @param flag
	 */
	public void setToggleMode(boolean flag){
		onlyFlushMode=flag;
	}
	/**
	 * 仅在toggleMode 模式时, 在需要刷帧到画板上时, 手动调用.
	 */
	public void toggleFlush(){
		mFlushRequest=true;
	}
}
