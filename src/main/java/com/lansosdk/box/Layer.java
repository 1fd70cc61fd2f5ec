/*
 * Base class for one drawable layer in a draw pad, holding pad and draw sizes, a filter chain,
 * animations, display time ranges, visibility and a LayerRenderer transform for position, scale,
 * rotation and mirroring. Filters are stored as a list of LanSongFilter and turned into FilterNode
 * objects by initEffects, resize, setFilter and setFilters, with each LanSongBlurFilter becoming
 * two nodes. setTextureId then feeds the layer's texture through those nodes in order. Filter
 * changes requested from other threads are queued under switchLock and applied later by
 * applyPendingSwitch. applyAnimations uses currentTimeUs to derive visibility from the display
 * ranges before running animations, and the canDraw methods read that visibility together with the
 * disabled flag.
 */
package com.lansosdk.box;

import android.graphics.PointF;
import android.os.Looper;

import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * layer的基类.<br>
 */
public abstract class Layer {

    /**
     * Visibility codes; canDrawPreview accepts VISIBLE and VISIBLE_ONLY_PREVIEW, canDrawEncode
     * accepts VISIBLE and VISIBLE_ONLY_ENCODE.
     */
    public static final int INVISIBLE = 0x04;
    public static final int VISIBLE = 0x00;
    public static final int VISIBLE_ONLY_ENCODE = 0x06;
    public static final int VISIBLE_ONLY_PREVIEW = 0x05;
    public static final float DEFAULT_ROTATE_PERCENT = 0.0f;
    public static final int DEFAULT_ZOOM_PERCENT = 0;
    /**
     * Bound to the constructing thread's looper, else the main looper; notifyAvailable and
     * notifyMVEnd post messages through it.
     */
    protected LayerHandler handler;
    /*** 当前层的ID标记*/
    public int mID = 0x00;
    /**
     * Size given as the first two arguments to non-blur FilterNodes; it starts equal to the pad
     * size, and only setDrawSize changes it on its own.
     */
    protected int drawHeight;
    protected int drawWidth;
    protected LayerEffects layerEffects;
    protected int layerHeight;
    protected int layerWidth;
    protected boolean mirrored;
    /**
     * Used to flip Y between caller coordinates and the transform in setPosition and getPositionY.
     */
    protected int padHeight;
    // pad的宽高.
    protected int padWidth;
    /**
     * After setTextureId this holds the output of the last filter node, or the input id when there
     * are no nodes.
     */
    private int textureId;
    /*** 当前层的显示状态*/
    private int visibility = VISIBLE;
    protected String tag = null;
    // 层的变换矩阵.
    protected LayerRenderer transform = null;
    protected boolean disabled = false;
    protected DrawPadUpdateMode updateMode = DrawPadUpdateMode.ALL_VIDEO_READY;
    /*** 当前显示的时间戳, 单位是微妙*/
    protected long currentTimeUs = 0;
    /**
     * FilterNode chain built from filterList, in the same order; null until one of the build
     * methods runs.
     */
    private ArrayList filterNodes = null;
    protected onMVLayerEndListener mvLayerEndListener = null;
    private Object visibilityLock = new Object();
    /**
     * When empty, applyAnimations leaves visibility as setVisibility left it.
     */
    private ArrayList displayTimeRanges;
    private ArrayList filterList = null; // LanSongFilter
    private ArrayList animations;
    /**
     * Guards animations and displayTimeRanges; applyAnimations iterates both while holding it, so
     * adds and removes cannot interleave with a frame.
     */
    private Object animationLock = new Object();// 对animations和displayTimeRanges的操作锁.
    private boolean redrawPending = false;
    private boolean skipFlag = false;
    //滤镜切换
    private Object switchLock = new Object();
    /**
     * 0 means nothing queued, 1 a single filter in pendingFilter, 2 a list in pendingFilterList.
     */
    private int pendingSwitchType = 0;
    private ArrayList pendingFilterList = null;
    private LanSongFilter pendingFilter = null;
    private int indexInDrawPad = 0x00; // 在drawPad中的所在的层的index;
    onLayerAvailableListener availableListener = null;

    protected Layer() {
        animations = new ArrayList();
        displayTimeRanges = new ArrayList();
        // Overrides the field initializer's ALL_VIDEO_READY; pad and draw sizes stay 0 here.
        this.updateMode = DrawPadUpdateMode.AUTO_FLUSH;
        Looper looper;
        // Prefer the calling thread's looper so messages come back to that thread; a thread
        // without one falls back to the main looper.
        if ((looper = Looper.myLooper()) != null) {
            this.handler = new LayerHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            this.handler = new LayerHandler(this, this, looper);
        } else {
            this.handler = null;
        }
    }

    protected Layer(int width, int height, LanSongFilter filter, DrawPadUpdateMode updateMode) {
        padWidth = width;
        padHeight = height;
        this.drawWidth = width;
        this.drawHeight = height;
        animations = new ArrayList();
        displayTimeRanges = new ArrayList();
        this.updateMode = updateMode;
        // The filter is only recorded here; its nodes are built later by initEffects.
        if (filter != null) {
            filterList = new ArrayList();
            filterList.add(filter);
        }
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            this.handler = new LayerHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            this.handler = new LayerHandler(this, this, looper);
        } else {
            this.handler = null;
        }
    }

    private void addBlurFilterNodes(LanSongBlurFilter filter) {
        // Callers must create filterNodes first, since nothing is added when it is null.
        if (filterNodes != null && filter != null) {
            // A blur becomes two pad-sized passes, the first sized by the blur width and the
            // second by the blur height.
            FilterNode blurnode = new FilterNode(this.padWidth, this.padHeight, this.padWidth, this.padHeight, 102);
            blurnode.setBlurSize(filter.getBlurWidth());

            FilterNode blurnode2 = new FilterNode(this.padWidth, this.padHeight, this.padWidth, this.padHeight, 102);
            blurnode2.setBlurSize(filter.getBlurHeight());
            filterNodes.add(blurnode);
            filterNodes.add(blurnode2);
        }
    }

    /**
     * 通知层可用的监听.
     */
    static void notifyLayerAvailable(Layer layer) {
        // Reading the listener once into a local means that clearing it between the check and the
        // call cannot lead to a null call.
        onLayerAvailableListener listener = layer.availableListener;
        if (listener != null) {
            listener.onAvailable(layer);
        }
    }

    /**
     * 通知MV层结束的监听.
     */
    static void notifyMVLayerEnd(Layer layer) {
        onMVLayerEndListener listener = layer.mvLayerEndListener;
        if (listener != null) {
            listener.onMVLayerEnd(layer);
        }
    }

    /**
     * 初始化特效, 并按滤镜列表创建滤镜节点.
     */
    protected int initEffects() {
        // Only the first call builds anything; later calls return at once, even if filterList has
        // changed since.
        if (layerEffects == null) {
            layerEffects = new LayerEffects();

            if (filterList != null) {
                filterNodes = new ArrayList();
                // 连续的添加滤镜.前后链接要注意.
                for (LanSongFilter filter : (ArrayList<LanSongFilter>) filterList) {
                    if (filter instanceof LanSongBlurFilter) {
                        addBlurFilterNodes((LanSongBlurFilter) filter);
                    } else {
                        FilterNode node = new FilterNode(this.drawWidth, this.drawHeight, this.padWidth, this.padHeight, 102);
                        node.setFilter(filter);
                        filterNodes.add(node);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 设置当前层的纹理id, 并依次经过各滤镜节点处理;<br>
     *
     * @param id
     */
    protected final void setTextureId(int id) {
        // An id of -1 is ignored and the previous texture is kept.
        if (id != -1) {
            this.textureId = id;

            if (filterNodes != null && filterNodes.size() > 0) {
                // Chains the nodes: input 5 goes to node A, whose output a goes to node B, whose
                // output b becomes textureId.
                for (int i = 0; i < filterNodes.size(); i++) {
                    // 前一个滤镜的输出作为下一个滤镜的输入.
                    FilterNode filterNode = (FilterNode) filterNodes.get(i);
                    filterNode.setTextureId(this.textureId);
                    this.textureId = filterNode.getTextureId();
                }
            }
        }
    }

    /**
     * 重新设置层的尺寸大小.<br>
     *
     * @param w 宽
     * @param h 高
     */
    protected final void resize(int w, int h) {
        padWidth = w;
        padHeight = h;
        drawWidth = w;
        drawHeight = h;
        // 如果设置过的滤镜要重新设置.
        if (filterNodes != null && filterNodes.size() > 0) {
            for (FilterNode node : (ArrayList<FilterNode>) filterNodes) {
                node.release();
            }
            filterNodes.clear();
        }
        // The chain is rebuilt even when initEffects has not run yet, but layerEffects is not
        // created here.
        filterNodes = null;
        filterNodes = new ArrayList();
        if (filterList != null) {
            for (LanSongFilter filter : (ArrayList<LanSongFilter>) filterList) {
                if (filter instanceof LanSongBlurFilter) {
                    addBlurFilterNodes((LanSongBlurFilter) filter);
                } else {
                    FilterNode node = new FilterNode(this.drawWidth, this.drawHeight, this.padWidth, this.padHeight, 102);
                    node.setFilter(filter);
                    filterNodes.add(node);
                }
            }
        }
    }

    /**
     * 设置当前显示的时间戳.<br>
     *
     * @param currentTimeUs 当前播放的时间戳.
     */
    protected final void setCurrentTimeUs(long currentTimeUs) {
        this.currentTimeUs = currentTimeUs;
    }

    /**
     * 子类可覆盖; 默认不做处理.
     */
    protected void onTimeChanged(Layer layer, long timeUs) {
    }

    /**
     * 设置单个滤镜; filter为null时清除滤镜.
     *
     * @param filter 滤镜对象
     * @return
     */
    protected boolean setFilter(LanSongFilter filter) {
        // Old nodes are always released first, so a null filter leaves the layer with no
        // filtering.
        if (filterNodes != null && filterNodes.size() > 0) {
            for (FilterNode filterNode : (ArrayList<FilterNode>) filterNodes) {
                filterNode.release();
            }
            filterNodes.clear();
        }

        if (filter != null) {
            // Replaces any previous list, so only this filter remains.
            filterList = new ArrayList();
            filterList.add(filter);
            if (filterNodes == null) {
                filterNodes = new ArrayList();
            }

            if (filter instanceof LanSongBlurFilter) {
                addBlurFilterNodes((LanSongBlurFilter) filter);
            } else {
                FilterNode node = new FilterNode(this.drawWidth, this.drawHeight, this.padWidth, this.padHeight, 102);
                node.setFilter(filter);
                filterNodes.add(node);
            }
        } else {
            // Both the list and the nodes become null; a later resize then builds an empty chain.
            filterList = null;
            filterNodes = null;
        }
        return true;
    }

    /**
     * 一次给当前层设置多个滤镜;<br>
     *
     * @param filterList
     * @return
     */
    protected final boolean setFilters(List filterList) {
        if (filterNodes != null && filterNodes.size() > 0) {
            for (FilterNode filterNode : (ArrayList<FilterNode>) filterNodes) {
                filterNode.release();
            }
            filterNodes.clear();
        }

        if (filterList != null && filterList.size() > 0) {
            // 可以连续的添加滤镜.前后链接要注意;
            this.filterList = new ArrayList(filterList);
            if (filterNodes == null) {
                filterNodes = new ArrayList();
            }

            for (int i = 0; i < filterList.size(); i++) {
                LanSongFilter filter = (LanSongFilter) filterList.get(i);
                if (filter instanceof LanSongBlurFilter) {
                    addBlurFilterNodes((LanSongBlurFilter) filter);
                } else {
                    FilterNode node = new FilterNode(this.drawWidth, this.drawHeight, this.padWidth, this.padHeight, 102);
                    node.setFilter(filter);
                    filterNodes.add(node);
                }
            }
        } else {
            this.filterList = null;
            filterNodes = null;
        }
        return true;
    }

    /**
     * 给当前图层添加动画.<br>
     *
     * @param animation 动画;
     */
    public void addAnimation(Animation animation) {
        synchronized (animationLock) {
            // Duplicates are detected with equals, so adding the same animation twice keeps one
            // entry.
            if (!animations.contains(animation)) {
                animations.add(animation);
            }
        }
    }

    /**
     * 添加一个显示时间段;<br>
     * 当前时间不在任何显示时间段内时, 此层不可见(INVISIBLE);<br>
     *
     * @param startUs 开始时间, 单位是微妙,
     * @param endUs   结束时间;  单位是微妙
     */
    public void addDisplayTimeRange(long startUs, long endUs) {
        synchronized (animationLock) {
            // Ranges with endUs not greater than startUs are dropped without notice; equal or
            // overlapping ranges are both kept.
            if (endUs > startUs) {
                TimeRange tr = new TimeRange(startUs, endUs);
                displayTimeRanges.add(tr);
            }
        }
    }

    /**
     * 追加一个时间段,在此时间段时会显示图像;
     *
     * @param timeRange
     */
    public void addDisplayTimeRange(TimeRange timeRange) {
        synchronized (animationLock) {
            // Unlike the two-argument form, an equal TimeRange already in the list is not added
            // again.
            if (!displayTimeRanges.contains(timeRange)) {
                displayTimeRanges.add(timeRange);
            }
        }
    }

    /**
     * 释放动画, 时间段, 特效和滤镜节点.
     */
    protected void release() {
        // Animations and time ranges become null here, so the add and remove methods must not be
        // called on a released layer.
        if (animations != null) {
            animations.clear();
            animations = null;
        }
        if (displayTimeRanges != null) {
            displayTimeRanges.clear();
            displayTimeRanges = null;
        }
        if (layerEffects != null) {
            layerEffects.release();
            layerEffects = null;
        }
        if (filterNodes != null && filterNodes.size() > 0) {
            for (FilterNode filterNode : (ArrayList<FilterNode>) filterNodes) {
                filterNode.release();
            }
            filterNodes.clear();
        }
        filterNodes = null;
    }

    protected final void setIndexLayerInDrawPad(int index) {
        // Guarded by this object's monitor, which getIndexLayerInDrawPad also takes.
        synchronized (this) {
            indexInDrawPad = index;
        }
    }

    protected final void setDrawSize(int w, int h) {
        this.drawWidth = w;
        this.drawHeight = h;
    }

    /**
     * 删除所有此层的动画效果;
     */
    public void removeAllAnimation() {
        synchronized (animationLock) {
            animations.clear();
        }
    }

    /**
     * 删除所有的时间显示段.
     */
    public void removeAllDisplayTimeRange() {
        synchronized (animationLock) {
            displayTimeRanges.clear();
        }
    }

    /**
     * 移除某个特效动画;
     *
     * @param animation
     */
    public void removeAnimation(Animation animation) {
        synchronized (animationLock) {
            if (animations.contains(animation)) {
                animations.remove(animation);
            }
        }
    }

    /**
     * 删除某一段显示范围;
     *
     * @param timeRange 一个显示时间段.
     */
    public void removeDisplayTimeRange(TimeRange timeRange) {
        synchronized (animationLock) {
            if (displayTimeRanges.contains(timeRange)) {
                displayTimeRanges.remove(timeRange);
            }
        }
    }

    protected abstract boolean isReady();

    protected abstract void draw();

    protected abstract void drawFrame();

    /**
     * 取消镜像, 恢复层的默认坐标;<br>
     */
    public void cancelLayerMirror() {
        if (transform != null) {
            transform.reset();
        }
    }

    /**
     * 子类覆盖,即显示当前动画效果.
     * 先判断当前时间戳,是否是在某一个显示时间段内,
     * 最后才是 动画的执行.
     */
    protected void applyAnimations() {
        synchronized (animationLock) {
            // Ranges include both ends: with [1,000,000, 2,000,000], time 2,000,000 is visible and
            // 2,000,001 is not.
            long time = currentTimeUs;// microSeconds
            if (displayTimeRanges != null && displayTimeRanges.size() > 0) {
                boolean isVisiable = false;
                for (Iterator iterator = displayTimeRanges.iterator(); iterator.hasNext(); ) {
                    TimeRange tr = (TimeRange) iterator.next();
                    if (time >= tr.startUs && time <= tr.endUs) {
                        isVisiable = true;
                        break;
                    }
                }
                // Visibility is rewritten only when at least one range exists, replacing whatever
                // setVisibility stored.
                if (isVisiable) {
                    visibility = VISIBLE;
                } else {
                    visibility = INVISIBLE;
                }
            }
            // Animations run after visibility is decided and receive the layer and the same
            // timestamp.
            for (Iterator iterator = animations.iterator(); iterator.hasNext(); ) {
                Animation animation = (Animation) iterator.next();
                animation.run(this, currentTimeUs);
            }
        }
    }

    protected abstract boolean isFrameReady();

    /**
     * 获取当前layer的ID标记;
     *
     * @return 当前的ID;
     */
    public int getId() {
        return mID;
    }

    public int getIndexLayerInDrawPad() {
        synchronized (this) {
            return indexInDrawPad;
        }
    }

    /**
     * 获取图片/视频层的实际高度.
     *
     * @return
     */
    public int getLayerHeight() {
        return layerHeight;
    }

    /**
     * 获取图片/视频层的实际宽度.
     *
     * @return
     */
    public int getLayerWidth() {
        return layerWidth;
    }

    /**
     * 获取画布(pad)的高度.
     *
     * @return 画布的高度.
     */
    public int getPadHeight() {
        return padHeight;
    }

    /**
     * 获取画布(pad)的宽度.
     *
     * @return 画布的宽度
     */
    public int getPadWidth() {
        return padWidth;
    }

    /**
     * 获取当前Layer中心点在X轴上的位置.<br>
     *
     * @return X轴上的距离
     */
    public float getPositionX() {
        if (transform != null) {
            return transform.getX();
        }
        return 0;
    }

    /**
     * 获取当前Layer中心点在Y轴上的位置.<br>
     *
     * @return Y轴上的距离
     */
    public float getPositionY() {
        if (transform != null) {
            // The transform stores Y measured from the other edge: with pad height 1920 and
            // transform Y 1820 this returns 100.
            return padHeight - transform.getY();
        }
        return 0;
    }

    /**
     * 获取当前Layer的角度;
     *
     * @return 当前角度;
     */
    public float getRotation() {
        if (transform != null) {
            return transform.getRotation();
        }
        return 0;
    }

    /**
     * 获取当前layer的实际放大高度值, 默认值为-1<br>
     * setScale(x,y)后,此值会发生变化;<br>
     *
     * @return float 当前画面的缩放值.
     */
    public float getScaleHeiht() {
        if (transform != null) {
            return transform.getScaleY();
        }
        // -1 means no transform exists yet, as the getScale getters below also report.
        return -1;
    }

    /**
     * 获取当前layer的实际放大宽度值, 默认值为-1<br>
     * setScale(x,y)后,此值会发生变化;<br>
     *
     * @return 当前X轴缩放值;
     */
    public float getScaleWidth() {
        if (transform != null) {
            return transform.getScaleX();
        }
        return -1;
    }

    /**
     * 获取X轴上的缩放值.
     *
     * @return X轴上的缩放值;
     */
    public float getScaleX() {
        if (transform != null) {
            return transform.getScaleX();
        }
        return -1;
    }

    /**
     * 获取当前Layer在Y轴上的缩放值.
     *
     * @return Y轴上的缩放值;
     */
    public float getScaleY() {
        if (transform != null) {
            return transform.getScaleY();
        }
        return -1;
    }

    /**
     * 获取当前层的TAG
     *
     * @return 当前的TAG值;
     */
    public String getTAG() {
        return tag;
    }

    /**
     * 获取当前层的显示状态.
     *
     * @return 当前的状态;
     */
    public int getVisibility() {
        synchronized (visibilityLock) {
            return visibility;
        }
    }

    protected abstract boolean isDrawable();

    /**
     * 执行待切换的滤镜;
     */
    protected void applyPendingSwitch() {
        synchronized (switchLock) {
            // Both kinds are applied on the thread that calls this method, which rebuilds the
            // nodes through setFilter or setFilters.
            if (pendingSwitchType > 0) {
                if (pendingSwitchType == 1) {
                    // 如果是单个滤镜的切换,采用setFilter进行;
                    setFilter(pendingFilter);
                } else {
                    setFilters(pendingFilterList);
                }

                // 执行完当前的pending切换后要复位;
                pendingSwitchType = 0;
                pendingFilterList = null;
                pendingFilter = null;
            }
        }
    }

    /**
     * 实现draw前的矩阵变换;<br>
     */
    protected void startTransform() {
        if (transform != null) {
            transform.start();
        }
    }

    protected void resetTransform() {
        if (transform != null) {
            transform.reset();
        }
    }

    protected void disable() {
        synchronized (this) {
            disabled = true;
        }
    }

    protected boolean isDisabled() {
        return disabled;
    }

    /**
     * 此层在渲染时刻的特效处理;
     */
    protected final void applyEffects() {
        if (layerEffects != null) {
            // Passes the layer's own size, not the pad size.
            layerEffects.setSize(this.layerWidth, this.layerHeight, 0);
        }
    }

    /**
     * 当前图层是否可以渲染; VISIBLE 和 VISIBLE_ONLY_PREVIEW 可以渲染.
     *
     * @return 如果可以渲染, 返回true,否则返回false;
     */
    final protected boolean canDraw() {
        synchronized (visibilityLock) {
            // disabled overrides any visibility value.
            if (this.disabled == true) {
                return false;
            }
            if (this.visibility == VISIBLE || this.visibility == VISIBLE_ONLY_PREVIEW) {
                return true;
            }
        }
        return false;
    }

    /**
     * 预览时当前层是否可以渲染.
     */

    final protected boolean canDrawPreview() {
        synchronized (visibilityLock) {
            if (this.disabled == true) {
                return false;
            }
            if (this.visibility == VISIBLE_ONLY_PREVIEW || this.visibility == VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置透明度百分比.
     *
     * @param alpha 透明度百分比;范围0.0f-1.0f
     */
    public void setAlphaPercent(float alpha) {
        if (layerEffects != null) {
            float alphaSet = alpha;
            // Values are clamped into 0 to 1: 1.5 becomes 1.0 and -0.2 becomes 0.0. Before
            // layerEffects exists the call does nothing; the other color setters behave the same.
            if (alpha > 1.0f)
                alphaSet = 1.0f;
            if (alpha < 0f)
                alphaSet = 0.0f;
            layerEffects.setAlpha(alphaSet);
        }
    }

    /**
     * 设置蓝色百分比.
     *
     * @param color 蓝色比例;范围0.0f-1.0f
     */
    public void setBluePercent(float color) {
        if (layerEffects != null) {
            float colorSet = color;
            if (color > 1.0f)
                colorSet = 1.0f;
            if (color < 0f)
                colorSet = 0.0f;
            layerEffects.setBlue(colorSet);
        }
    }

    /**
     * 设置绿色百分比.
     *
     * @param color 绿色比例;范围0.0f-1.0f
     */
    public void setGreenPercent(float color) {
        if (layerEffects != null) {
            float colorSet = color;
            if (color > 1.0f)
                colorSet = 1.0f;
            if (color < 0f)
                colorSet = 0.0f;
            layerEffects.setGreen(colorSet);
        }
    }

    /**
     * 设置当前图层的ID, 便于区分.<br>
     * 多个层的ID可以重复; 默认的ID值为0.<br>
     *
     * @param id 期望的ID值.
     */
    public void setId(int id) {
        mID = id;
    }

    /**
     * 设置当前layer的镜像, <br>
     *
     * @param withHorizontalFlip  是否横轴上的翻转
     * @param withVerticalFlip 是否纵轴上的反转
     */
    public void setLayerMirror(boolean withHorizontalFlip, boolean withVerticalFlip) {
        if (transform != null) {
            transform.setMirror(withHorizontalFlip, withVerticalFlip);
        }
    }

    /**
     * 设置层可用的监听.
     *
     * @param listener
     */
    public void setOnLayerAvailableListener(onLayerAvailableListener listener) {
        availableListener = listener;
    }

    /**
     * 设置图片中心点的在X，Y轴上的位置.<br>
     *
     * @param x 在X轴上的距离
     * @param y 在Y轴上的距离
     */
    public void setPosition(float x, float y) {
        if (transform != null) {
            // Stores Y flipped against the pad height: with pad height 1920, y 100 is stored as
            // 1820.
            transform.setPosition(x, padHeight - y);
        } else {
            LSOLog.w(" set Position error. layer is not inited");
        }
    }

    /**
     * 按预设的位置设置layer在pad中的位置;<br>
     * mirrored为true时, Y轴方向相反.<br>
     */
    public void setPosition(final LSOLayerPosition pos) {
        float x = 0;
        float y = 0;

        // Positions are computed from the scaled size so the layer's edge meets the pad edge;
        // mirrored swaps which Y value counts as top.
        if (this.mirrored) {
            if (pos == LSOLayerPosition.LeftTop) { //左上角
                x = getScaleWidth() / 2;
                y = getPadHeight() - getScaleHeiht() / 2;
            } else if (pos == LSOLayerPosition.LeftBottom) {  //左下角
                x = getScaleWidth() / 2;
                y = getScaleHeiht() / 2;
            } else if (pos == LSOLayerPosition.RightTop) { //右上角
                x = getPadWidth() - getScaleWidth() / 2;
                y = getPadHeight() - getScaleHeiht() / 2;
            } else if (pos == LSOLayerPosition.RightBottom) { //右下角
                x = getPadWidth() - getScaleWidth() / 2;
                y = getScaleHeiht() / 2;
            } else { //中间
                x = getPadWidth() / 2.0f;
                y = getPadHeight() / 2.0f;
            }
        } else {
            if (pos == LSOLayerPosition.LeftTop) {
                x = getScaleWidth() / 2;
                y = getScaleHeiht() / 2;
            } else if (pos == LSOLayerPosition.LeftBottom) {
                x = getScaleWidth() / 2;
                y = getPadHeight() - getScaleHeiht() / 2;
            } else if (pos == LSOLayerPosition.RightTop) {
                x = getPadWidth() - getScaleWidth() / 2;
                y = getScaleHeiht() / 2;
            } else if (pos == LSOLayerPosition.RightBottom) {
                // Pad 1080x1920 and scaled size 108x192 give x = 1080 - 54 = 1026 and y = 1920 -
                // 96 = 1824.
                x = getPadWidth() - getScaleWidth() / 2;
                y = getPadHeight() - getScaleHeiht() / 2;
            } else {
                // Any other value, including null, centers the layer.
                x = getPadWidth() / 2.0f;
                y = getPadHeight() / 2.0f;
            }
        }
        setPosition(x, y);
    }

    /**
     * 同时设置红, 绿, 蓝和透明度的百分比.
     *
     * @param color 比例;范围0.0f-1.0f
     */
    public void setRGBAPercent(float color) {
        if (layerEffects != null) {
            float colorSet = color;
            // Clamped once, then the same value goes to all four channels.
            if (colorSet > 1.0f)
                colorSet = 1.0f;
            if (colorSet < 0f)
                colorSet = 0.0f;
            layerEffects.setRed(colorSet);
            layerEffects.setGreen(colorSet);
            layerEffects.setBlue(colorSet);
            layerEffects.setAlpha(colorSet);
        }
    }

    /**
     * 设置红色百分比.
     *
     * @param color 红色比例;范围0.0f-1.0f
     */
    public void setRedPercent(float color) {
        if (layerEffects != null) {
            float colorSet = color;
            if (color > 1.0f)
                colorSet = 1.0f;
            if (color < 0f)
                colorSet = 0.0f;
            layerEffects.setRed(colorSet);
        }
    }

    /**
     * 设置旋转的角度；<br>
     *
     * @param angle 角度值.
     */
    public void setRotate(float angle) {
        if (transform != null) {
            transform.setRotate(angle);
        }
    }

    /**
     * 以xyz轴一定的轴角进行旋转;<br>
     *
     * @param angle 角度值;
     * @param x     x轴分量
     * @param y     y轴分量
     * @param z     z轴分量
     */
    public void setRotate(float angle, float x, float y, float z) {
        if (transform != null) {
            transform.setRotateAround(angle, x, y, z);
        }
    }

    /**
     * 相对画布的缩放,宽高缩放相同.<br>
     * 其中缩放的大小, 是为画布值的比例.<br>
     * 如画布为1080x1920,则传入0.1时, 缩放为108 x 192<br>
     *
     * @param scale 缩放比例
     */
    public void setScale(float scale) {
        if (transform != null) {
            transform.setScale(padWidth * scale, padHeight * scale);
        }
    }

    /**
     * 设置layer层,在X轴和Y轴上相对画布的缩放.<br>
     *
     * @param x 在X轴上的缩放百分比.
     * @param y 在Y轴上的缩放百分比.
     */
    public void setScale(float x, float y) {
        if (transform != null) {
            // Each factor scales its own pad side: setScale(0.5f, 0.25f) on a 1080x1920 pad gives
            // 540x480.
            transform.setScale(padWidth * x, padHeight * y);
        }
    }

    /**
     * 设置缩放的尺寸值<br>
     * 我们可以使用 getScaleWidth() 获取当前值；<br>
     *
     * @param x 宽度值
     * @param y 高度值
     */
    public void setScaledValue(float x, float y) {
        if (transform != null) {
            // Takes absolute sizes in pixels rather than pad fractions; getScaleWidth and
            // getScaleHeiht read them back.
            transform.setScale(x, y);
        } else {
            LSOLog.w(" set Scaled Value error. layer is not inited");
        }
    }

    /**
     * 设置当前层的TAG标记.<br>
     *
     * @param tag 字符串;
     */
    public void setTAG(String tag) {
        this.tag = tag;
    }

    /**
     * 设置层的显示状态; 除VISIBLE, VISIBLE_ONLY_PREVIEW, VISIBLE_ONLY_ENCODE, INVISIBLE以外的值按VISIBLE处理.
     */
    public void setVisibility(int visibility) {
        synchronized (visibilityLock) {
            // The change runs under visibilityLock, the same lock the canDraw methods use.
            switch (visibility) {
                case VISIBLE:
                case VISIBLE_ONLY_PREVIEW:
                case VISIBLE_ONLY_ENCODE:
                case INVISIBLE:
                    this.visibility = visibility;
                    break;
                // Any other value stores VISIBLE.
                default:
                    this.visibility = VISIBLE;
                    break;
            }
        }
    }

    /**
     * 设置当前层显示为圆形区域.<br>
     *
     * @param percent 百分比<br>
     * @param center  圆心坐标;
     */
    public void setVisibleCircle(float percent, PointF center) {
        if (layerEffects != null) {
            layerEffects.setVisibleCircle(percent, center);
        }
    }

    /**
     * 设置圆形显示区域的边框.<br>
     *
     * @param left       左边比例
     * @param top        上边比例
     * @param right      右边比例
     * @param bottom     下边比例
     * @param borderWidth 边框宽度<br>
     */
    public void setVisibleCircleeBorder(float left, float top, float right, float bottom, float borderWidth) {
        if (layerEffects != null) {
            layerEffects.setVisibleCircleBorder(left, top, right, bottom, borderWidth);
        }
    }

    /**
     * 设置矩形显示区域.<br>
     *
     * @param left   左边
     * @param top    上边
     * @param right  右边
     * @param bottom 下边
     */
    public void setVisibleRect(float left, float top, float right, float bottom) {
        if (layerEffects != null) {
            layerEffects.setVisibleRect(left, top, right, bottom);
        }
    }

    /**
     * 设置矩形显示区域的边框.<br>
     * <p>
     * { @link #setVisibleCircleeBorder} <br>
     *
     * @param left       同setVisibleCircleeBorder
     * @param top        同setVisibleCircleeBorder
     * @param right      同setVisibleCircleeBorder
     * @param bottom     同setVisibleCircleeBorder
     * @param borderWidth
     */
    public void setVisibleRectBorder(float left, float top, float right, float bottom, float borderWidth) {
        if (layerEffects != null) {
            layerEffects.setVisibleRectBorder(left, top, right, bottom, borderWidth);
        }
    }

    /**
     * 实时换滤镜.
     *
     * @param filterList 滤镜列表;
     */
    public void switchFilterList(ArrayList filterList) {
        synchronized (switchLock) {
            // Only queues the list; applyPendingSwitch applies it later, and the latest switch
            // call wins, whichever of the two kinds it is.
            this.pendingFilterList = filterList;
            pendingSwitchType = 2;
        }
    }

    /**
     * 实时换滤镜
     *
     * @param filter
     */
    public void switchFilterTo(LanSongFilter filter) {
        synchronized (switchLock) {
            this.pendingFilter = filter;
            pendingSwitchType = 1;
        }
    }

    /**
     * 编码时当前层是否可以渲染; VISIBLE 和 VISIBLE_ONLY_ENCODE 可以渲染.
     *
     * @return 如果可以渲染, 返回true, 否则返回false;
     */
    final protected boolean canDrawEncode() {
        synchronized (visibilityLock) {
            // Same rule as canDrawPreview, but with VISIBLE_ONLY_ENCODE as the accepted partial
            // state.
            if (this.disabled == true) {
                return false;
            }
            if (this.visibility == VISIBLE_ONLY_ENCODE || this.visibility == VISIBLE) {
                return true;
            }
        }
        return false;
    }

    protected final void markRedraw() {
        redrawPending = true;
    }

    protected final boolean consumeRedraw() {
        // Returns the flag and clears it, so one markRedraw produces exactly one true.
        boolean r = redrawPending;
        redrawPending = false;
        return r;
    }

    protected final void markSkip() {
        skipFlag = true;
    }

    protected final int getTextureId() {
        return textureId;
    }

    protected final void notifyAvailable() {
        // Posts message 804 instead of calling the listener directly; nothing is posted when
        // either the handler or the listener is missing.
        if (handler != null && availableListener != null) {
            handler.sendMessage(handler.obtainMessage(804));
        }
    }

    protected final void notifyMVEnd() {
        // Same pattern with message 805 for the MV end listener.
        if (handler != null && mvLayerEndListener != null) {
            handler.sendMessage(handler.obtainMessage(805));
        }
    }
}
