/*
 * A layer that shows frames decoded by an MvDecoder. Each applyAnimations() pulls the next bitmap
 * and uploads it into a reused texture, and draw() renders that texture with an orthographic
 * projection followed by any sub-layers. initEffects() fits the source size into the view once,
 * creates the SubLayerManager and wakes isReady() through the lock. isSourceReady() reports the
 * decoder's end, which AERenderRunnable uses to stop rendering.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

public class AEVideoLayer extends Layer {
    private final DrawBuffer shapeSource = new DrawBuffer(GLConstants.FULL_RECTANGLE);
    private SubLayerManager subLayerManager;
    private final Object lock = new Object();
    private float[] projMatrix = new float[16];
    /**
     * Stays -1 until the first bitmap is uploaded; draw() renders nothing before then.
     */
    private int textureId4=-1;

    protected MvDecoder source;
    private boolean inited = false;
    private volatile boolean initDone = false;
    private boolean sizeComputed = false;
    private boolean autoScale = true;
    private Object bitmapLock = new Object();
    private int sourceWidth, sourceHeight;
    public static boolean switchBitmapScaleEnable=false ;
 
  
    
    /**
     * Instantiates a new texture layer.
     * 
     * @param source
     *            the texture source
     * @param layerWidth
     *            the layer width
     * @param layerHeight
     *            the layer height
     * @param filter
     *            the filter
     */
    public AEVideoLayer(final MvDecoder source, final int layerWidth, final int layerHeight,final LanSongFilter filter, final DrawPadUpdateMode mode) {
        super(layerWidth, layerHeight,filter, mode);
        this.sourceWidth = layerWidth;
        this.sourceHeight = layerHeight;
        inited = false;
        this.source=source;
    }

    @Override
    protected final int initEffects() {
        super.initEffects();
        transform = new LayerRenderer(shapeSource);
        // The layer is scaled down only when the source area exceeds the view area, fitting the
        // longer side. For example, a 1920x1080 source in a 1280x720 view becomes 1280 x
        // (1080*1280/1920) = 720. A smaller source keeps its own size.
        if (viewWidth > 0 && viewHeight > 0 && !sizeComputed) {
            Matrix.orthoM(projMatrix, 0, 0f, viewWidth, 0.0f, viewHeight, -1, 1);
            transform.setCenter(viewWidth / 2f, viewHeight / 2f);
            float fixedWidth = sourceWidth;
            float fixedHeight = sourceHeight;
            if (sourceWidth * sourceHeight > viewWidth * viewHeight) {
                if (sourceWidth > sourceHeight) {
                    fixedHeight = fixedHeight * viewWidth / fixedWidth;
                    fixedWidth = viewWidth;
                } else {
                    fixedWidth = fixedWidth * viewHeight / fixedHeight;
                    fixedHeight = viewHeight;
                }
            }
            if (transform != null) {
                transform.setSize(fixedWidth, fixedHeight);
            }
            this.layerWidth = (int) fixedWidth;
            this.layerHeight = (int) fixedHeight;
            applyEffects();
            sizeComputed = true;
          }
        
        // The sub-layer manager is created outside the sizeComputed guard and uses the fitted
        // layer size.
        subLayerManager = new SubLayerManager(viewWidth,viewHeight,3);
        applyEffects();
        subLayerManager.setLayerSize(this.layerWidth,this.layerHeight);
        
        synchronized (lock) {
            // Wakes any thread waiting in isReady().
            initDone = true; 
            lock.notify();
        }
        return 0;
    }

    /**
     * 绘制下面的一层.
     */
    @Override
    protected final void draw() {
    	   
          if(textureId4 !=-1) {
              transform.render(layerEffects, projMatrix,getTextureId(), null);    
                
              subLayerManager.drawAll();
           }
            
        
    }
   
   
    @Override
    protected final boolean isReady() {
        // Waits at most 500 ms for initEffects(); the result is initDone, which can still be false
        // after the timeout.
        synchronized (lock) {
            // Waits up to 500 ms unless initEffects() has already completed; returns true once it
            // has run.
            if (!initDone) {
                try {
                    lock.wait(500);
                } catch (final Exception e) {
                }
            }
        }
        return initDone;
    }

    /**
     * 检查视频源是否已读取完毕.
     * 
     * @return true, 如果视频源已读取完毕
     */
    protected final boolean isSourceReady() {
       // True once the decoder reports its end.
       if(!source.isEnd()){
    	   return false;
       }
       return true;
    }

    public SubLayer addSubLayer() {
        // Returns null before initEffects() has created the manager.
        return subLayerManager != null ? subLayerManager.createSubLayer() : null;
    }

    public SubLayer addSubLayerUseMainFilter(boolean use2) {
        return subLayerManager != null ? subLayerManager.createSubLayerUseMainFilter(use2) : null;
    }

    public void removeSubLayer(SubLayer layer) {
        if (layer != null && subLayerManager != null ) {
            subLayerManager.deleteSubLayer(layer);
        }
    }

    public void removeAllSubLayer() {
        if ( subLayerManager != null ) {
            subLayerManager.deleteAllSubLayers();
        }
    }
  
    
	  /**
	     * 关于AE的渲染.这里可以根据时间来完成其渲染
	     */
	    @Override
	    protected final void applyAnimations() {
	    	  super.applyAnimations();
	    		
	    		// When no new bitmap is available, the previous texture is drawn again. A decoded
	    		// bitmap is recycled right after upload, and the texture id is reused between
	    		// frames.
	    		Bitmap bmp=source.readBitmap(false);
	            if(bmp!=null){
	      			textureId4=BitmapTextureLoader.loadTexture(bmp, textureId4,true);
	      			bmp.recycle();
	      		}
	         setTextureId(textureId4);
	    }
    /*
     * 实现一些进行变化的动画, 包括子图层的动画.
     */
    @Override
    protected final void applyPendingSwitch() {
    	super.applyPendingSwitch();
    	if(subLayerManager!=null)
    		subLayerManager.updateSwitch();
    }

    @Override
    protected final void startTransform() {
    	super.startTransform();
    	if(subLayerManager!=null)
            subLayerManager.startAllTransform();
    }
    
    @Override
    protected final void resetTransform() {
    	super.resetTransform();
    	if(subLayerManager!=null)
            subLayerManager.resetAllTransform();
    }
    


    /**
     * Release.
     */
    @Override
    protected final void release() {
        super.release();
        // The sub-layers are released together with the layer.
        if (subLayerManager != null) {
            subLayerManager.releaseAll();
            subLayerManager = null;
        }
    }

    @Override
    protected final void drawFrame() {

    }

    @Override
    protected final boolean isDrawable() {
        return true;
    }

    @Override
    protected final boolean isFrameReady() {
        return true;
    }

	
	protected final long getDurationUs(){
   	    // The duration comes from the decoder.
   	    return source.getDurationUS();
   }

}
