/*
 * Draws a bitmap as a texture-backed layer and keeps a set of sub-layers in step with it.
 * initEffects uploads the bitmap as a GL texture, sets up an orthographic matrix over the pad,
 * fits the bitmap to it and then marks the layer ready for isReady. switchBitmap only records a
 * new bitmap under a lock; the next applyAnimations call, made on the drawing thread, swaps the
 * texture. Transform, switch, draw and animation calls are also passed to the SubLayerManager that
 * initEffects creates.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

/**
 * 创建一个BitmapLayer图层, 用于将bitmap内容绘制到gl上面, 并可以根据需要来进行移动,缩放,旋转,组合等动画<br>
 */
public class BitmapLayer extends Layer{

	/**
	 * 图片缩放开关, 默认是false.
	 * <P>
	 * 	仅仅在调用{@link #switchBitmap(Bitmap)} or {@link #switchBitmap(Bitmap, boolean)}后才有效.<br>
	 * 如果你在使用{@link #switchBitmap(Bitmap)}方法短时间切换的图片尺寸大小不一样, 需要将本开关值设置true; 但不建议切换的图片尺寸大小不一样.
	 */
	public static boolean switchBitmapScaleEnable=false;
	/**
	 * 原始输入的Bitmap对象
	 */
	private Bitmap bitmap;
	/**
	 * bitmap的大小.
	 */
	private int bitmapWidth,bitmapHeight;
	
	/**借助DrawBuffer方式画图*/
	private final DrawBuffer drawBuffer=  new DrawBuffer(GLConstants.DEFAULT_VERTICES);
	/**
	 * Guards drawReady; initEffects notifies on it and isReady waits on it.
	 */
	private final Object drawLock = new Object();
	/**正交投影矩阵*/
	private float[] transformMatrix = new float[16];
	
	/**
	 * Texture holding the current bitmap; when a switched bitmap is applied the old texture is
	 * deleted and this id is replaced.
	 */
	private int bitmapTextureId;
	
	private boolean mipmap=false;
	
	
	 
	private volatile boolean drawReady=false; //是否可以来绘制.
	
	/**
	 * bitmap是否已经切换. 调用switchBitmap后被设定为true, 应用新的bitmap后恢复为false.
	 */
	private boolean bitmapChanged;
	
	/**
	 * Limits the matrix setup and the fit to the first initEffects call that sees a positive pad
	 * size.
	 */
	private boolean sizeInitialized=false; //完成初始化, 用于解决DrawPad大小和Bitmap首次设置时,不一样的情况.
	
	/**
	 * Defaults to true; the one-argument switchBitmap keeps whatever value the last two-argument
	 * call set.
	 */
	private boolean useMipmapOnSwitch=true;//用于判断切换bitmap时,是否使用mipmap
	
	private Object bitmapSwitchLock=new Object();

	private SubLayerManager	subLayerManager;

	/**
	 * 创建一个图片图层.
	 * @param bmp 输入的Bitmap.
	 */
	public BitmapLayer(Bitmap bmp){
		super();
		this.bitmap=bmp;
		this.bitmapWidth=bitmap.getWidth();
		this.bitmapHeight=bitmap.getHeight();
		this.mipmap=false;
	}

    public BitmapLayer(Bitmap bmp,int padWidth,int padHeight,LanSongFilter filter,DrawPadUpdateMode mode){
		super(padWidth,padHeight,filter,mode);
		 this.bitmap=bmp;
		 this.bitmapWidth=bitmap.getWidth();
		 this.bitmapHeight=bitmap.getHeight();
		 this.mipmap=false;
    }
    /**
     * 创建一个图片图层.
     * @param bmp 输入的Bitmap.
     * @param havemipmap 是否应用mipmap纹理. 如果图像是可以缩放的, 需要应用mipmap, 否则显示可能不会正常或错误.
     */
    public BitmapLayer(Bitmap bmp,boolean havemipmap,int padWidth,int padHeight,LanSongFilter filter,DrawPadUpdateMode mode){
   	    super(padWidth,padHeight,filter,mode);
		this.bitmap=bmp;
		this.bitmapWidth=bitmap.getWidth();
		this.bitmapHeight=bitmap.getHeight();
		this.mipmap=havemipmap;
    }

    
    /**
     * Shrinks the bitmap to fit the pad only when its area is larger, keeping the aspect ratio and
     * fixing the longer side, or the height when it is square. E.g. 1920x1080 on a 1280x720 pad:
     * area 2073600 exceeds 921600 and width is larger, so width is 1280 and height is
     * 1080*1280/1920 = 720. A 640x480 bitmap on the same pad keeps 640x480.
     */
    private void updateDisplaySize(){
    	int inWidth=this.bitmapWidth;
    	int inHeight=this.bitmapHeight;
        float targetWidth=this.padWidth;
        float targetHeight=this.padHeight;
		float newScaledWidth=inWidth;
		float newScaledHeight=inHeight;
		if(inWidth*inHeight> this.padWidth*this.padHeight)  {
			if(inWidth>inHeight)
			{
				newScaledWidth=targetWidth;
				newScaledHeight=inHeight*newScaledWidth/inWidth;
			}else{
				newScaledHeight=targetHeight;
				newScaledWidth=inWidth*newScaledHeight/inHeight;
			}
		}
			
		if(transform!=null){
			transform.setScale(newScaledWidth, newScaledHeight);
		}
		// layerWidth and layerHeight record the fitted size, which setScale multiplies from.
		this.layerWidth=(int)newScaledWidth;
		this.layerHeight=(int)newScaledHeight;
		applyEffects();
    }
    /**
     * 初始化图层.<br>
     * 
     */
	@Override
	protected final int initEffects() {
		super.initEffects();
		if(bitmap!=null){
			transform = new LayerRenderer(drawBuffer);
			// Loads the bitmap as a texture with the mipmap choice given to the constructor.
			bitmapTextureId=BitmapTextureLoader.load(bitmap,-1,mipmap);
		    
			if(this.padWidth>0 && this.padHeight>0 && sizeInitialized==false)
			{
				Matrix.orthoM(transformMatrix, 0, 0, this.padWidth, 0, this.padHeight, -1, 1);
				transform.setCenter(this.padWidth/2.0f, this.padHeight/2.0f);
				
				updateDisplaySize();
				
				sizeInitialized=true;
			}
		}
		// Sub-layers are created on every init, even without a bitmap, and sized to the fitted
		// layer size.
		subLayerManager=new SubLayerManager(padWidth, padHeight, 3);
		applyEffects();
		subLayerManager.setSize(layerWidth,layerHeight);
		
		// Notifies any thread waiting in isReady.
		synchronized (drawLock) {
			drawReady=true;
			drawLock.notify();  //完成初始化,可以开始绘制了.
		}
		return 0;
	}
	public SubLayer addSubLayer(){
		if(subLayerManager!=null){
			return subLayerManager.createSubLayer();
		}else{
			return null;
		}
	}

	public SubLayer addSubLayerUseMainFilter(boolean shareFilter){
		if(subLayerManager!=null){
			return subLayerManager.createSubLayer(shareFilter);
		}else{
			return null;
		}
	}
	
	@Override
	protected final void release(){
		super.release();
		
		if(subLayerManager!=null){
			subLayerManager.release();
			subLayerManager=null;
		}
	}
	
	@Override
	protected final boolean isReady(){
		synchronized (drawLock) {
			try {
				// Waits at most 500 ms for initEffects, then reports whatever the flag holds.
				if(!drawReady) drawLock.wait(500);
			} catch (Exception e) {
			}
		}
		return drawReady;
	}
	
	@Override
	protected final void applyAnimations() {
	  synchronized(bitmapSwitchLock){
	   // Rereads the size, deletes the old texture and uploads the new bitmap; a null bitmap
	   // leaves the flag set, so the swap is tried again on a later call.
	   if(bitmapChanged){
		   if(bitmap!=null){
			bitmapWidth=bitmap.getWidth();
			bitmapHeight=bitmap.getHeight();
			GLHelper.glDeleteTextures(1, new int[]{bitmapTextureId}, 0);
		    bitmapTextureId=BitmapTextureLoader.load(bitmap,-1,useMipmapOnSwitch);
		    if(switchBitmapScaleEnable){
				updateDisplaySize();
		    }
		    bitmapChanged=false; //如果该bitmap依旧不一样, 需要再次设置一次true. (public函数)
		   }
	   }
	  }
		
		super.applyAnimations();
		
        // Base animations run first; the bitmap texture id is then set and passed to the
        // sub-layers together with the layer's current texture id.
        setTextureId(bitmapTextureId);
        
        subLayerManager.setTexture(bitmapTextureId, getTextureId());
	}
	
	@Override
	protected final void drawFrame() {
	}
	
	@Override
	protected final void draw() {
		 
	  // When consumeRedraw returns true the frame is drawn only if preview drawing is allowed,
	  // otherwise only if encode drawing is allowed; sub-layers draw after the main layer either
	  // way.
	  if(consumeRedraw()){
		  if(canDrawPreview()){
			  transform.draw(layerEffects, transformMatrix, getTextureId(),null); 
		  }
	   }else{
		  if(canDrawEncode())
		  {
			  transform.draw(layerEffects, transformMatrix, getTextureId(),null); 
		  } 
	   }
	  subLayerManager.drawSubLayers();
	}
	
	@Override
	protected final boolean isDrawable(){
		return true;
	}

	@Override
	protected final boolean isFrameReady(){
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
	protected final void startTransform() {
		super.startTransform();
		if(subLayerManager !=null){
			subLayerManager.startTransform();
		}
	}

	@Override
	protected final void resetTransform() {
		super.resetTransform();
		if(subLayerManager!=null){
			subLayerManager.resetTransform();
		}
	}
	public void removeAllSubLayer(){
		if(subLayerManager!=null){
			subLayerManager.removeAllSubLayers();
		}
	}
	public void removeSubLayer(SubLayer subLayer){
		if(subLayer!=null && subLayerManager!=null){
			subLayerManager.removeSubLayer(subLayer);
		}
	}

	/**
	 * 设置图像放大或缩小的比例, 当你想根据当前系数放大几倍或缩小几倍时使用. <br>
	 * 注意, 图片初始化时会有最合适宽高显示的计算.
	 * @param value
	 */
	@Override
	public void setScale(float value){
		if(transform!=null){
			// Scales from the fitted size, not from the current scale; e.g. layerWidth 1280 with
			// value 0.5 gives 640, and a second call with 0.5 still gives 640.
			float newWidth=this.layerWidth * value;
			float newHeight=this.layerHeight * value;
			transform.setScale(newWidth,newHeight);
		}
	}
	@Override
	public void setScale(float x, float y) {
		if(transform!=null){
			float newWidth=this.layerWidth * x;
			float newHeight=this.layerHeight * y;
			transform.setScale(newWidth,newHeight);
		}
	}


	/**
	 * 切换显示新的图片. <br>
	 * 当{@link #switchBitmapScaleEnable}为true时, 会重新计算显示的宽高.
	 * @param strBmp
	 */
	public void switchBitmap(Bitmap strBmp){
		synchronized (bitmapSwitchLock) {
			// Only records the bitmap; the texture is replaced in applyAnimations, so a bitmap
			// switched twice before that call is uploaded once.
			this.bitmap = strBmp;
			this.bitmapChanged = true;
		}
	}
	
	/**
	 * 切换显示新的图片. 当{@link #switchBitmapScaleEnable}为true时, 会重新计算显示的宽高. <br>
	 * 
	 * @param strBmp
	 * @param useMipmap 新的bitmap的纹理贴图是否应用mipmap, 如果会有缩放图片的动作,一般设置true.
	 */
	public void switchBitmap(Bitmap strBmp , boolean useMipmap){
		synchronized (bitmapSwitchLock) {
			this.bitmap = strBmp;
			this.bitmapChanged = true;
			useMipmapOnSwitch = useMipmap;
		}
	}
	
	
	
}
