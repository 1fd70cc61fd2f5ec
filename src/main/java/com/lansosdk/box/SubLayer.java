/*
 * Draws a texture supplied from outside, textureId, as a pad layer, optionally freezing it on one
 * frame. initRenderer creates the renderer centered on the pad; setSize, which needs that
 * renderer, then sets the size and projection and marks the layer ready, which isReady waits up to
 * one second for. applyAnimations places either the live or the locked texture into getTextureId,
 * and draw renders it with the layer effects.
 */
package com.lansosdk.box;

import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

public class SubLayer extends Layer {

    /**
     * Guarded by this in setLockFrame and isFrameLocking.
     */
    private boolean frameLocking;
    private FilterNode filterRender; //if lockframe enable. just draw this texture inside!!
    private int lockedTextureId;

    private final Object frameLock = new Object();

    private boolean flag=false;
    private float[] matrix = new float[16];
    private float[] texCoords = BitmapTextureLoader.TEXTURE_COORDS;
    private volatile boolean ready = false;
    private boolean firstFrame = true;

    /**
     * Texture to display, assigned by code in this package; this class never creates it.
     */
    int textureId;//图片的属于自己的纹理ID
    /***
     *
     * @param wantWidth   像素
     * @param wantHeight
     */

    protected SubLayer(int wantWidth, int wantHeight){
        super(wantWidth, wantHeight, null,DrawPadUpdateMode.AUTO_FLUSH);
        this.flag=false;
    }

    /**
     * canOutput is stored in flag and reported by hasOutput.
     */
    protected SubLayer(int wantWidth, int wantHeight,boolean canOutput) {
        super(wantWidth, wantHeight, null,DrawPadUpdateMode.AUTO_FLUSH);
        this.flag=canOutput;
    }

    protected final int initRenderer(DrawBuffer shaderDrawer) {
        int arg=super.initEffects();
        transform=new LayerRenderer(shaderDrawer);
        transform.setPosition( padWidth/2, padHeight/2);
        return arg;
    }

    @Override
    protected final void release() {
        super.release();
    }

    /***
     *
     * 设置显示的宽高，像素值
     * @param width
     * @param height
     */
    protected final void setSize(int width, int height){
        layerWidth=width;
        layerHeight=height;
        transform.setSize(layerWidth,layerHeight);
        // Pixel-space projection over the pad with the origin at the bottom left, matching the
        // pixel sizes given to the renderer.
        Matrix.orthoM(matrix, 0, 0, padWidth, 0, padHeight, -1, 1);
        super.applyEffects();
        // Wakes a thread waiting in isReady.
        synchronized (frameLock) {
            ready = true;
            frameLock.notify();
        }
    }

    @Override
    protected final boolean isReady() {
        // Waits once, up to 1 s, for setSize to mark the layer ready; an interrupt ends the wait
        // early, and the current ready value is returned.
        synchronized (frameLock) {
            if (!ready) {
                try {
                    frameLock.wait(1000);
                }catch (InterruptedException e)
                {
                }
            }
        }
        return ready;
    }

    /**
     * With frame locking on, a pass-through FilterNode copies the texture. The first frame uses
     * textureId, and later frames use the copy taken on the first frame, so the picture stays
     * frozen. Turning locking off releases the node and goes back to the live texture.
     */
    @Override
    protected final void applyAnimations() {
        if(frameLocking){
            if (filterRender == null) {
                filterRender = new FilterNode(this.drawWidth, this.drawHeight, padWidth, padHeight, 102);
                filterRender.setFilter(new LanSongFilter());  //pass方法，不作任何处理.
                filterRender.setInputTexture(textureId);
                lockedTextureId = filterRender.drawToTexture();
            }
            setTextureId(firstFrame ? textureId : lockedTextureId); //第一次用sublayer的纹理ID，之后用上一次处理后的结果.
            super.applyAnimations();
            firstFrame = false;
        }else{
            if(filterRender!=null){
                filterRender.release(); //release filter
                filterRender=null;
                firstFrame=true;
            }
            setTextureId(textureId);
            super.applyAnimations();
        }
    }

    @Override
    protected final void draw() {
        // Draws whatever applyAnimations last chose, the live or the locked texture, with the
        // layer effects.
        if (transform != null && canDraw()) {
            transform.drawTexture(layerEffects,getTextureId(), matrix,texCoords, null);
        }
    }

    protected final boolean hasOutput(){
        return flag;
    }

    @Override
    protected final void drawFrame() {

    }

    @Override
    protected final boolean isDrawable() {
        return true;
    }

    @Override
    protected final boolean isFrameReady(){
        return false;
    }

    public boolean isFrameLocking() {
        synchronized (this){
            return frameLocking;
        }
    }

    @Override
    protected final void applyPendingSwitch(){
        super.applyPendingSwitch();
    }

    @Override
    protected final void startTransform() {
        if(transform !=null){
            transform.beginTransform();
        }
    }

    @Override
    protected final void resetTransform() {
        if(transform !=null){
            transform.endTransform();
        }
    }

    protected final LayerRenderer getRenderer(){
        return transform;
    }

    public void setLockFrame(boolean yes) {
        synchronized (this) {
            frameLocking=yes;
        }
    }

    /**
     * Scales from layerWidth and layerHeight as set by setSize, so calls do not compound; the
     * two-argument form scales each axis separately, so 0.5 and 2 on 400x300 give 200x600.
     */
    @Override
    public void setScale(float s){
        if(transform !=null){
            float rw=(float) layerWidth *s;
            float rh=(float) layerHeight*s;
            transform.setSize(rw, rh);
        }
    }

    @Override
    public void setScale(float sx, float sy) {
        if(transform !=null){
            float rw=(float) layerWidth *sx;
            float rh=(float) layerHeight*sy;
            transform.setSize(rw, rh);
        }
    }
}
