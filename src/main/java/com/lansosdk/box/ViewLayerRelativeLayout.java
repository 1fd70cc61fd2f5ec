/*
 * Redirects a RelativeLayout's drawing into a bound ViewLayer's Surface so its child views end up
 * in the layer. draw locks the layer's canvas, draws the view tree into it and posts it; with no
 * layer bound, the view draws normally.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 该类承载这个view<br>
 * 在绘制view时,会被采集下来,使用OpenGL输出到视频.
 **/
public class ViewLayerRelativeLayout extends RelativeLayout {

    /**
     * Guards boundViewLayer and needsLayout, so binding from another thread cannot change them
     * during draw.
     */
    private final Object bindLock = new Object();
    private ViewLayer boundViewLayer;
    Handler redrawHandler;
    private boolean needsLayout = false;

    public ViewLayerRelativeLayout(Context context) {
        super(context);
        init();
    }

    public ViewLayerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewLayerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Software rendering keeps drawing on a regular Canvas, which can then be swapped for the
        // layer's surface canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The redraw handler gets an empty message right after construction.
        redrawHandler = new RedrawHandler(this);
        redrawHandler.sendEmptyMessage(0);
    }

    /**
     * 绑定一个图层.
     * @param viewLayer ViewLayer 类
     */
    public void bindViewLayer(ViewLayer viewLayer) {
        synchronized (bindLock) {
            boundViewLayer = viewLayer;
            needsLayout = true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (bindLock) {
            if (boundViewLayer != null) {
                Canvas background = boundViewLayer.lockCanvas();
                if (background != null) {
                    // While bound, the view tree is drawn only into the layer's canvas, not into
                    // the screen canvas.
                    super.draw(background);
                }
                // Called even when locking failed; unlockCanvas posts only when a canvas was
                // obtained.
                boundViewLayer.unlockCanvas();
                if (needsLayout) {
                    // Requests one layout pass after each bind.
                    requestLayout();
                    needsLayout = false;
                }
            } else {
                super.draw(canvas);
            }
        }
    }

    public void unBindViewLayer() {
        synchronized (bindLock) {
            boundViewLayer = null;
        }
    }
}
