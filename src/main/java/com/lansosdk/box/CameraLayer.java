/*
 * Shows a live camera preview as a drawpad layer and passes camera controls through to a
 * CameraEffects object. The CameraHolder created in the constructor supplies the preview texture.
 * drawFrame updates it, and applyAnimations hands its id, optionally swapped by a listener, to the
 * layer and to both sub-layer managers. draw then renders it with an orthographic matrix before
 * the sub and slide layers. initEffects must run before the effect controls do anything, because
 * it builds the CameraEffects. A list of filters can be previewed with a sliding split and then
 * committed with didSlideFilter.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.Matrix;
import android.os.Handler;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.List;

public class CameraLayer extends Layer{
	
    private CameraHolder mCameraHolder; // Camera
	
 // 摄像头操作
    // effect
    private Object   mEffectsLock = new Object();
    private CameraEffects mCameraEffects = null;
    
    /**
     * Set by setCameraConfig and read only in initEffects, for the holder preset and the draw
     * size, so it must be set before that runs.
     */
    private boolean useHighSizeCamera  = false;
    
 // 图层
    private SubLayerManager mSubLayerManager;
    private SlideLayerManager slideLayerManager;
    
    private final DrawBuffer drawShape=new DrawBuffer(GLConstants.DEFAULT_BUFFER);
    
    /**
     * Together with previewOk this forms a handshake: initEffects sets previewOk and notifies,
     * while isReady clears it and waits.
     */
    private Object cameraReady=new Object();
    private volatile boolean previewOk=false;
    private final Context mContext;
    
    private float[] mMVPMatrix = new float[16];
    
    /**
     * When set, it may substitute the camera texture id on every frame in applyAnimations.
     */
    private onCameraLayerTextureIdListener  cameraLayerTextureIdListener=null;
    
    private int cameraTextureid=0;
    
    private LanSongFilter  cameraFilter=null;
    
    private boolean isPause=false;
    
    /**
     * These three fields keep the last startFaceDetect arguments so changeCamera can restart
     * detection on the new camera.
     */
    private boolean canFaceDetect=false;
    private Handler faceDetectmHandler=null;
    private int     faceDetectInterval=0;
    
    /**
     * Only the holder and the two sub-layer managers are built here, so the renderer and effects
     * do not exist until initEffects. The base class gets a null filter; the given one is kept in
     * cameraFilter and applied in initEffects.
     */
    protected CameraLayer(Context context,boolean isFront,int w, int h, LanSongFilter filter,DrawPadUpdateMode modeVideo) {
    	super(w,h, null,modeVideo);
    	
    	cameraFilter=filter;
    	mContext=context;
    	
    	mCameraHolder = new CameraHolder(context,isFront,w,h);
    	
		mSubLayerManager = new SubLayerManager(w,h,2);
   
		slideLayerManager=new SlideLayerManager(w,h,2);
    }
    
    @Override
    protected final int initEffects() {
    	super.initEffects();
    	
    	// The preset must reach the holder before the filter and effects are set up from it.
    	mCameraHolder.setUseHighPreset(useHighSizeCamera);
    	setFilter(cameraFilter);
    	
    	synchronized (mEffectsLock) {
    	// Built under the lock so control calls on other threads never see a half-set object.
    	mCameraEffects = new CameraEffects(mContext,mCameraHolder.getCamera(),mCameraHolder.isFront());
    	mCameraEffects.setPreviewSize(mPadWidth, mPadHeight);
    	}
    	
    	mLayerRenderer=new LayerRenderer(drawShape);
    	
		// The projection spans the pad in pixels, and the renderer takes half extents. For a
		// 720x1280 pad that is center (360,640) and scale (360,640), which fills the whole pad;
		// mLayerWidth and mLayerHeight keep these half sizes for setScale.
		Matrix.orthoM(mMVPMatrix, 0, 0, mPadWidth, 0, mPadHeight, -1, 1);
	    mLayerRenderer.setCenter(mPadWidth/2.0f, mPadHeight/2);
	    mLayerWidth= mPadWidth/2;
	    mLayerHeight=mPadHeight/2;
	    
	    mLayerRenderer.setScale( mPadWidth/2,mPadHeight/2);
	    
		applyEffects();
	    
	    mSubLayerManager.setSize( mPadWidth/2,mPadHeight/2);
	    slideLayerManager.setSize( mPadWidth/2,mPadHeight/2);
	    
	    
	    // The high size is a fixed 1280x720 whatever the pad size. Otherwise a 720x1280 pad gives
	    // 360x640.
	    int drawWidth,drawHeight;
		if(useHighSizeCamera){
			drawWidth=1280;
			drawHeight=720;
		}else{
			drawWidth=mPadWidth/2;
		    drawHeight=mPadHeight/2;
		}
		setDrawSize(drawWidth, drawHeight);
		
	   // Wakes an isReady call that is waiting up to its timeout.
	   synchronized(cameraReady){
			previewOk=true;  //通知预览线程,可以绘制了;
			cameraReady.notify();
	    }
	    return 0;
    }
    /**
     * 设置相机的参数
     * @param mode
     * @param highSize
     */
    protected final void setCameraConfig(int mode,boolean highSize){
    	// Only stores the values. The high-size flag takes effect at the next initEffects.
    	mCameraHolder.setWorkMode(mode);
    	useHighSizeCamera=highSize;
    }
    
    @Override
	protected final boolean setFilter(LanSongFilter filter) {
    	// The holder gets the first chance to take the filter, and the base Layer filter is used
    	// only when the holder returns false.
    	if(!mCameraHolder.setFilter(filter)){
    		return super.setFilter(filter);
    	}else{
    		return true;
    	}
	}
    /**
     * 相机图层上添加子图层.
     * @return
     */
    public SubLayer addSubLayer() {
		// The manager exists from construction, so this works before initEffects; after release
		// nulls the holder it returns null.
		if (mCameraHolder != null && mSubLayerManager != null) {
			return mSubLayerManager.addSubLayer();
		}
		return null;
	}
    /**
     *  给摄像头图层上添加子图层 
     * @param useLayerFilter  如果是true,则会使用本层的滤镜.
     * @return
     */
    public SubLayer addSubLayerShareMainFilter(boolean useLayerFilter) {
		if (mCameraHolder != null && mSubLayerManager != null) {
			return mSubLayerManager.addSubLayerWithFilter(useLayerFilter);
		}
		return null;
	}
    /**
     * 增大美颜效果.
     */
    public void adjustBeautyHigh(){
    	synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				mCameraEffects.setBeautyHigh();
			}
    		} 	
    }
    
    /**
     * 降低美颜效果.
     */
    public void adjustBeautyLow(){
    	synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				mCameraEffects.setBeautyLow();
			}
		} 
    }
    
    /**
     * 增加曝光强度
     */
    public void adjustExposureHigh(){
    	synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				mCameraEffects.setExposureHigh();
			}
		} 
    }
    
    /**
     * 降低曝光强度
     */
    public void adjustExposureLow(){
    	synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				mCameraEffects.setExposureLow();
			}
		} 
    }
    
   
    @Override
    protected final void release() {
    	super.release();
    	
    	// Teardown runs under the effects lock so no control call uses an object after it is
    	// released.
    	synchronized (mEffectsLock) {
    		if (mCameraHolder != null) {
                mCameraHolder.release();
                mCameraHolder = null;               
            }
    	
    		if (mCameraEffects != null) {
                mCameraEffects.release();
                mCameraEffects = null;
            }
    		
    		if(mSubLayerManager != null){
                mSubLayerManager.release();
                mSubLayerManager=null;
            }
		} 
    	
    	LSOLog.i("CameraLayer  released...");
    }
   
    @Override
    protected final boolean isReady(){
    	// previewOk is cleared first, so this returns true only if initEffects sets it during the
    	// wait, which lasts at most 1000 ms. It returns false on a timeout.
    	synchronized(cameraReady){
    		previewOk=false;
    		try {
				cameraReady.wait(1000);//等待预览再次被设置完成,最长等1000ms
			} catch (InterruptedException e) {		}
    	}	
    	return previewOk;
    }
    /**
     * 取消滑动滤镜效果.
     */
    public void cancelSlideFilter() {
		// Undoes the index step of the slide. slideFilterToRight stepped back with preSlideFilter,
		// so that is undone with nextSlideFilter; otherwise the forward step of a left slide is
		// undone with preSlideFilter.
		if (slideRight != null) { //说明滑动处理过;
			nextSlideFilter();//撤销滑动时的索引变化
		} else { //说明滑动过左滑;
			preSlideFilter();
		}
		
		slideLayerManager.removeSlideSubLayer(slideRight); //删除右边
		slideLayerManager.removeSlideSubLayer(slideLeft); //删除左边
		
		 slideRight = null;
		 slideLeft = null;
	}
    /**
     * 相机的切换
     */
    public void changeCamera() {
		synchronized (mEffectsLock) {

			// The old effects are tied to the old camera, so they are released before the switch
			// and rebuilt from the holder's new camera.
			if (mCameraEffects != null) {
				mCameraEffects.release();
				mCameraEffects = null;
			}

			if (mCameraHolder != null) {
				mCameraHolder.switchCamera();
				
				mCameraEffects = new CameraEffects(mContext,mCameraHolder.getCamera(),mCameraHolder.isFront());
				if (mCameraEffects != null)
					mCameraEffects.setPreviewSize(mPadWidth, mPadHeight);
				
				//切换后恢复人脸识别
				if(canFaceDetect && faceDetectmHandler!=null){
					// This re-enters mEffectsLock, which works because Java monitors are
					// reentrant.
					startFaceDetect(faceDetectmHandler, faceDetectInterval);
				}
			}
		}
	}
    /**
     * 闪光灯的开启或者关闭
     */
    public void changeFlash() {
		synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				mCameraEffects.toggleFlash();
			}
		}
	}

    /**
     * camera数据拿过来后,进行处理, 并给其他图层分享.
     */
    @Override
    protected final void applyAnimations() {
    	// Called each frame after drawFrame has updated the holder's texture.
    	int tempTextureid = mCameraHolder.getTextureId();
	    if (cameraLayerTextureIdListener != null) {
			tempTextureid=cameraLayerTextureIdListener.onCamereaLayerTexture(tempTextureid, mPadWidth, mPadHeight);
		}
	    setTextureId(tempTextureid);
	    // Sub and slide layers get both the raw camera texture and the layer's texture as set just
	    // above.
	    mSubLayerManager.setInputTexture(tempTextureid,getTextureId());
	    slideLayerManager.setInputTexture(tempTextureid,getTextureId());
    }
    
    private SlideSubLayer slideLeft = null;
	private SlideSubLayer slideRight = null;
	
	private List<LanSongFilter> slideFilterList = null;
	/**
	 * -1 means no filter has been chosen yet, so the next step goes to 0 and the previous step to
	 * the last entry.
	 */
	private int slideIndex = -1;
	/**
	 * 返回下一个滑动滤镜
	 * @return
	 */
	private LanSongFilter nextSlideFilter() {

		if (slideFilterList != null) {

			// Wraps forward: with three filters the index runs 0, 1, 2, 0.
			slideIndex++;
			if (slideIndex > slideFilterList.size() - 1 || slideIndex < 0) {
				slideIndex = 0;
			}
			return slideFilterList.get(slideIndex);
		}
		return null;
	}
	/**
	 * 返回上一个滑动滤镜
	 * @return
	 */
	private LanSongFilter preSlideFilter() {

		if (slideFilterList != null) {
			// Wraps backward: with three filters, starting from -1 gives 2, then 1, then 0, then
			// 2.
			slideIndex--;
			if (slideIndex > slideFilterList.size() - 1 || slideIndex < 0) {
				slideIndex = slideFilterList.size() - 1;
			}
			return slideFilterList.get(slideIndex);
		}
		return null;
	}
	/**
	 * 设置滑动滤镜数组; 数组为空时, 清空已有的数组.
	 * @param list
	 */
	public void setSlideFilterArray(List list){
		// A null or empty list drops the stored one, which disables sliding. The caller owns
		// the list object, so it is not cleared here.
		if(list != null && list.size() > 0){
			slideFilterList = list;
		}else{
			if(slideFilterList != null){
				slideFilterList = null;
			}
		}
		// Resetting the index makes the next slide start again from the ends of the list.
		slideIndex = -1;
	}
	/**
	 * 以向右滑动的显示,   即过程其实是从左到右的滑动.
	 * @param percent
	 */
	public void slideFilterToLeft(float percent){
		
		if(slideFilterList != null){
		
		// The slide layer is created once per gesture, sized and placed like this layer. Later
		// calls only move its visible edge.
		if (slideLeft == null) {
			slideLeft = slideLayerManager.addSlideSubLayer(new DrawBuffer(
					GLConstants.DEFAULT_BUFFER));
			slideLeft.setScaledValue(getLayerWidth(), getLayerHeight());
			slideLeft.setPosition(getPositionX(), getPositionY());
			slideLeft.switchFilterTo(nextSlideFilter());// 初始化从左到右的滤镜 层向左滑动
		}
		if (slideLeft != null) {
			// A percent outside 0..1 is ignored, leaving the last edge shown.
			if (percent >= 0 && percent <= 1.0f) {
				slideLeft.setVisibleRect(percent,1.0f,0.0f,1.0f);
			}
		}
		}
	}
	
	/**
	 * 以向左滑动的显示,   即过程其实是从右到左的滑动.
	 * @param percent
	 */
	public void slideFilterToRight(float percent){
		
		if(slideFilterList != null){
		
		// The right slide shows the previous filter, while the left slide shows the next one.
		if (slideRight == null) {
			slideRight = slideLayerManager.addSlideSubLayer(new DrawBuffer(
					GLConstants.DEFAULT_BUFFER));
			// 初始化 从右边滑动滤镜， 层绘制的大小和位置, 位置和本滤镜的位置和大小相同.
			slideRight.setScaledValue(getLayerWidth(), getLayerHeight());
			slideRight.setPosition(getPositionX(), getPositionY());
			slideRight.switchFilterTo(preSlideFilter()); // 初始化从右边的滤镜
		}

		if (slideRight != null) {
			if (percent >= 0 && percent <= 1.0f) {
				slideRight.setVisibleRect(0,percent,0.0f,1.0f);
			}
		}
		}
	}
	/**
	 * 把本层切换到当前滑动的滤镜, 并删除滑动层.
	 * @return  返回对应的滤镜.
	 */
	public LanSongFilter didSlideFilter(){
		// Expects a filter list and a slide call before this, because it reads slideFilterList at
		// slideIndex.
		LanSongFilter filter=slideFilterList.get(slideIndex);
		switchFilterTo(filter);
		
		slideLayerManager.removeSlideSubLayer(slideRight); //删除右边
		slideLayerManager.removeSlideSubLayer(slideLeft); //删除左边
		slideLeft=null;
		slideRight=null;
		return filter;
	}
	/**
	 * 对手机摄像头进行聚焦
	 * @param x
	 * @param y
	 */
	public void doFocus(int x, int y){
		synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				mCameraEffects.focusAt(x, y);
			}
		}
	}
	@Override
	protected final void draw() {
		// startTransform sets isPause. While it is set, mirroring is turned off and the sub and
		// slide layers are paused instead of enabled.
		if(!isPause){
			mLayerRenderer.enableDraw();
			mSubLayerManager.enableDraw();
			slideLayerManager.enableDraw();
		}else{
			mLayerRenderer.setMirror(false, false);
			mSubLayerManager.pauseDraw();
			slideLayerManager.pauseDraw();
		}
		
		if (canDraw()) {//这个是相机拿过来的.
		    mLayerRenderer.drawCameraTexture(layerEffects,mMVPMatrix,getTextureId(), null);	
		}
		
		// Sub and slide layers are drawn after the camera texture, so they appear on top of it.
		mSubLayerManager.drawSubLayers();
		slideLayerManager.drawSlides();
	}

	
	protected final boolean isCameraReady(){
	  return mCameraHolder.isOpened();
	}
	/**
	 * 设置预览的回调处理接口.
	 * @param callback
	 */
	public void setOnCameraLayerPreviewListener(onCameraLayerPreviewListener callback){
		if(mCameraHolder !=null){
			mCameraHolder.setPreviewListener(callback);
		}
	}
	/**
	 * 设置相机的纹理id 回调接口. 默认没有纹理回调,即纹理id本身并没有改变.
	 * @param listener
	 */
	public void setOnCameraLayerTextureIdListener(onCameraLayerTextureIdListener listener){
		cameraLayerTextureIdListener=listener;
	}
	/**
	 * 移除所有的子层
	 */
	public void removeAllSubLayer() {
		if(mSubLayerManager != null){
		    mSubLayerManager.removeAllSubLayers();
		}
	}
	/**
	 * 移除drawpad上的子层.
	 * @param sublayer
	 */
	public void removeSubLayer(SubLayer sublayer){
	   if(sublayer!=null){
		 if(mSubLayerManager != null){
              mSubLayerManager.removeSubLayer(sublayer);
           }
	   }
	}
	
	@Override
	protected final void drawFrame(){
		
		// The field is copied to a local first, so a release that nulls it between the check and
		// the call cannot break this call.
		CameraHolder temp = mCameraHolder;
		if (temp != null) {
			temp.updateTexture();
			
		}
	}
	
	public void resetExposureValue(){
		synchronized (mEffectsLock) {
			if(mCameraEffects != null) {
				mCameraEffects.resetExposure();
			}
		}
	}
	
	/**
	 * 得到camera实例, 注意, 使用后要释放. 否则, 摄像头就会被占用
	 * @return
	 */
	public Camera getCamera(){
		synchronized(mEffectsLock){
		  return (mCameraHolder!=null) ? mCameraHolder.getCamera() :null;
		}
	}
	/**
	 * 获取预览高度
	 * @return
	 */
	public int getPreviewHeight(){
		return (mCameraHolder!=null) ? mCameraHolder.getPreviewHeight() : 0;
	}
	/**
	 * 获取预览宽度.
	 * @return
	 */
	public int getPreviewWidth(){
		return (mCameraHolder!=null) ? mCameraHolder.getPreviewWidth(): 0;
	}
	
	/**
	 * 获取相机的模式
	 * @return
	 */
	public int getWorkMode(){
		// -666 is returned once release has nulled the holder.
		return (mCameraHolder!=null) ? mCameraHolder.getWorkMode() : -666;
	}
	
	/**
	 * 得到当前的放大倍数.
	 * @return 返回放大倍数
	 */
	public int getZoom() {
		synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				return mCameraEffects.getZoom();
			}
		}
		return 0;
	}
	
	
	@Override
	protected final boolean isDrawable(){
		return true;
	}
	@Override
	protected final boolean isFrameReady() { 
		// Always false, in contrast to isDrawable, which always returns true.
		return false;
	}
	
	/**
	 * if the camera support flash.
	 * 是否支持闪光灯启动;
	 * @return
	 */
	public boolean isFlashEnable(){
		boolean result=false;
		synchronized (mEffectsLock) {
			if(mCameraEffects != null){
				result=mCameraEffects.isFlashOn();
			}
		}
		return result;
	}
	
	/**
	 * 是否是前置摄像头;
	 * @return
	 */
	public boolean isFront() {
		return (mCameraHolder!=null) ? mCameraHolder.isFront(): false;
	}
	/*
	 * 是否正在预览.
	 */
	public boolean isPreviewing(){
		return (mCameraHolder!=null) ?  mCameraHolder.isPreviewing() : false;
	}
	/**
	 * 返回当前是否支持滑动滤镜处理
	 * @return
	 */
	public boolean isSlideFilterEnable()
	{
		if( slideFilterList!=null && slideFilterList.size() > 0){
		  return true;
		}else{
		  return false;
		}
	}
	
	/**
	 * 是否支持对摄像头进行手动缩放操作.
	 * @return
	 */
	public boolean isZoomSupported() {
		synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				return mCameraEffects.isZoomSupported();
			}
		}
		return false;
	}

	 /**
     * 图层切换时,需要处理子层和slide层
     * @see com.lansosdk.box.Layer#applyPendingSwitch()
     */
    @Override
    protected final void applyPendingSwitch() {
    	super.applyPendingSwitch();
    	
    	if(mSubLayerManager !=null){
    		mSubLayerManager.applyPendingSwitch();
    	}
    	if(slideLayerManager !=null){
    		slideLayerManager.applyPendingSwitch();
    	}
    }
    /**
     * 调用只是设置一个标记, 暂停时,会暂时不绘制;
     */
    @Override
	protected final void startTransform(){
		isPause=true;
	}
    /**
     * 继续绘制摄像头图层
     */
    @Override
	protected final void resetTransform(){
		isPause=false;
	}
    
    public void startPreview(){};
    public void stopPreview(){};
    
    /**
     * 设置缩放值
     * @param level
     */
    public void setZoom(int level){
    	synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				mCameraEffects.setZoom(level);
			}
		} 
    }
    /**
     * 设置一个标记, 表示摄像头不动时会自动对焦
     * @param enable
     */
    public void setMotionFocus(boolean enable){
    	synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				// Motion focus is enabled only when it is not already on, but a disable request is
				// always passed on.
				if (enable && !mCameraEffects.isMotionFocus()) {
					mCameraEffects.enableMotionFocus();
				}
				if (!enable) {
					mCameraEffects.disableMotionFocus();
				}
			}
		} 
    	
    }
    /*
     * 是否支持对焦.
     */
    public boolean supportFocus() {
    	synchronized (mEffectsLock) {
			return (mCameraEffects !=null)? mCameraEffects.supportFocus():false;
		}
	}
    /**
     * 设置美颜的亮度
     * @param level
     */
    public void setBeautyBrightness(int level){
    	synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				mCameraEffects.setBeautyBrightness(level);
			}
		} 
    }
    /**
     * 开启人脸识别
     * @param newCameraHandler
     * @param interval
     * @return
     */
    public boolean startFaceDetect(Handler newCameraHandler, int interval){
    	synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				// The arguments are stored only when effects exist, so changeCamera can replay
				// them later.
				canFaceDetect=true;
				faceDetectmHandler=newCameraHandler;
				faceDetectInterval=interval;
				
			   return mCameraEffects.startFaceDetect(newCameraHandler, interval);
			}
		} 
    	return false;
    }
    /**
     * 停止人脸识别.
     */
    public void stopFaceDetect(){
    	synchronized (mEffectsLock) {
    		// The flag is cleared even when effects are gone, so a later changeCamera will not
    		// restart detection.
    		canFaceDetect=false;
    		faceDetectmHandler=null;
    		faceDetectInterval=0;
    		
			if (mCameraEffects != null) {
				mCameraEffects.stopFaceDetect();
			}
		}
    }
    /**
     * 把人脸数据换算下.
     * @param rect
     */
    public static void faceMapRect(RectF rect){
    	CameraEffects.mapFaceRect(rect);
    }
    /**
     * 判断摄像头闪光灯是否开启.
     * @return  
     */
    public boolean flashEnable(){
    	boolean ret=false;
    	synchronized (mEffectsLock) {
			if (mCameraEffects != null) {
				ret=mCameraEffects.isFlashOn();
		    }
		}
		return	ret;
    }
    /**
     * 判断手机是否有后置摄像头;
     * 返回为true证明有;
     * 
     * @return
     */
	public static boolean isSupportBackCamera() {
		try {
			// Checks each camera's facing until a back camera is found. Any exception from the
			// camera API yields false.
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断手机是否有前置摄像头; 
	 * 返回为true证明有;
	 * @return
	 */
	public static boolean isSupportFrontCamera() {
		try {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void setScale(float scale){
		if(mLayerRenderer != null){
			// mLayerWidth holds half the pad width, so a scale of 1 restores the initial size. On
			// a 720x1280 pad, a scale of 0.5 gives half extents of (180,320).
			float scaledWidth = mLayerWidth * scale;
			float scaledHeight = mLayerHeight * scale;
			mLayerRenderer.setScale(scaledWidth, scaledHeight);
		}
	}

	@Override
	public void setScale(float scaleX, float scaleY){
		if(mLayerRenderer != null){
			float scaledWidth = mLayerWidth * scaleX;
			float scaledHeight = mLayerHeight * scaleY;
			mLayerRenderer.setScale(scaledWidth, scaledHeight);
		}
	}
}
