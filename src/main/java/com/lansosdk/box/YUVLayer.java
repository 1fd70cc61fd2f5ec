/*
 * Turns NV21 byte frames pushed by the caller into a layer. initEffects builds the projection, a
 * full-pad transform, an NV21TextureLoader and a SubLayerManager, then releases threads blocked in
 * isReady. pushNV21DataToTexture hands data to the loader, applyAnimations renders it to a texture
 * for sub-layers and filters each frame, and draw places the result on the DrawPad. isDrawable and
 * isFrameReady always return true, so the layer never holds up the render loop.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

/**
 * 该Layer提供原始视频帧的输入.  <br>
 * 颜色格式为 @see android.graphics.ImageFormat.NV21
 * <p>
 * 把数据输入进来, 该数据会进入Layer, 可设置子层SubLayer等功能.
 * <p>
 * 该图层的数据,由{@link #pushNV21DataToTexture(byte[], int, boolean, boolean)} 输入.
 */
public class YUVLayer extends Layer {

    private final DrawBuffer vertexData = new DrawBuffer(GLConstants.VIDEO_VERTEX);
    private final Object initLock = new Object();
    private SubLayerManager subLayerManager;
    private float[] projectionMatrix = new float[16];
    private volatile boolean initialized = false;
    private NV21TextureLoader yuvTexture = null;
    /**
     * Stops the projection, transform size and loader from being rebuilt if initEffects runs
     * again.
     */
    private boolean textureCreated = false;
    private Context context;

    /**
     *
     * @param context 上下文
     * @param width  图层宽度
     * @param height 图层高度
     * @param drawPadOutputWidth DrawPad宽度
     * @param drawPadOutputHeight DrawPad高度
     * @param filter 图层的滤镜
     * @param updateMode 更新模式.
     */
    public YUVLayer(Context context, int width, int height, int drawPadOutputWidth, int drawPadOutputHeight,
                    LanSongFilter filter, DrawPadUpdateMode updateMode) {
        // The DrawPad size goes to the superclass, while the given width and height are kept as
        // layerWidth and layerHeight and later passed to the NV21TextureLoader.
        super(drawPadOutputWidth, drawPadOutputHeight, filter, updateMode);
        this.context = context;
        this.layerWidth=width;
        this.layerHeight=height;
    }

    @Override
    protected final int initEffects() {
        super.initEffects();
        // The transform is created here rather than in the constructor, so it exists only after
        // initEffects.
        this.transform = new LayerRenderer(this.vertexData);

        if (sizeWidth > 0 && sizeHeight > 0 && !textureCreated) {
            Matrix.orthoM(projectionMatrix, 0, 0, sizeWidth, 0, sizeHeight, -1, 1);
            this.transform.setPosition(sizeWidth / 2f, sizeHeight / 2f);
            this.transform.setSize(sizeWidth, sizeHeight);
            yuvTexture = new NV21TextureLoader(context,sizeWidth, sizeHeight, layerWidth, layerHeight);

            textureCreated = true;
        }
        subLayerManager = new SubLayerManager(sizeWidth, sizeHeight, 8);

        applyEffects();
        subLayerManager.setLayerSize(layerWidth, layerHeight);

        // Setting initialized and notifying under initLock releases a thread waiting in isReady,
        // so this stays the last step.
        synchronized (this.initLock) {
            initialized = true;
            this.initLock.notify();
        }
        return 0;
    }

    /**
     * 增加一个子层,比如贴纸等.
     *  后新增加的子层,画在先前的子层上.
     * @return
     */
    public SubLayer addSubLayer() {
        if(subLayerManager!=null){
            return subLayerManager.addSubLayer();
        }else{
            return null;
        }
    }

    /**
     * 增加一个子层, 比如贴纸等,后期新增加的子层,画在先前子层的上面.
     *
     * @param isUser 该图层否使用和主层一样的背景
     * @return
     */
    public SubLayer addSubLayerUseMainFilter(boolean isUser) {
        if(subLayerManager!=null)
         return subLayerManager.addSubLayerUseMainFilter(isUser);
        else
         return null;
    }

    @Override
    protected final void release() {
        super.release();
        if (yuvTexture != null) {
          yuvTexture.release();
            yuvTexture = null;
        }
        if(this.subLayerManager!=null){
            this.subLayerManager.release();
            this.subLayerManager=null;
        }
    }

    @Override
    protected final boolean isReady() {
        synchronized (initLock) {
            // Blocks until initEffects has set the flag; returns at once if it already has.
            while (!initialized) {
                try {
                    initLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return initialized;
    }

    @Override
    protected final void applyAnimations() { // 应用动画信息并上传到显存
            // Requires initEffects to have run, because yuvTexture and subLayerManager are created
            // there.
            yuvTexture.render();
            this.setTextureId(yuvTexture.getTextureId());

            subLayerManager.applyAnimations(yuvTexture.getTextureId(), this.getTextureId());

        super.applyAnimations();
    }

    /**
     * 绘制
     */
    @Override
    protected final void draw() {
        if (canDraw()) {
            this.transform.drawLayerByMatrix(layerEffects, projectionMatrix, getTextureId(),null);
        }
        // Sub-layers are drawn even when canDraw is false for the main layer.
        subLayerManager.draw();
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

    @Override
    protected final void applyPendingSwitch() {
        super.applyPendingSwitch();
        if(subLayerManager!=null){
            subLayerManager.applyPendingSwitch();
        }
    }

    @Override
    protected final void startTransform(){
        super.startTransform();
        if(subLayerManager!=null){
            subLayerManager.startTransform();
        }
    }

    @Override
    protected final void resetTransform(){
        super.resetTransform();
        if(subLayerManager!=null){
            subLayerManager.resetTransform();
        }
    }

    /**
     * 推送NV21的数据包到GPU上.
     * @param data 图片的数据.
     * @param length size大小.
     * @param isMirror 是否左右镜像
     * @param isportrait 是否竖屏
     */
    public void pushNV21DataToTexture(byte[] data,int length,boolean isMirror,boolean isportrait){
        // Data pushed before initEffects or after release is dropped.
        if (yuvTexture != null) {
            yuvTexture.pushNV21Data(data, length, isMirror, isportrait);
        }
    }



    /**
     * 移除所有的子层.
     */
    public void removeAllSubLayer() {
        if(subLayerManager!=null){
            subLayerManager.removeAllSubLayer();
        }
    }

    public void removeSubLayer(SubLayer subLayer) {
        if(subLayer!=null){
            if(subLayerManager!=null){
                subLayerManager.removeSubLayer(subLayer);
            }
        }
    }

}
