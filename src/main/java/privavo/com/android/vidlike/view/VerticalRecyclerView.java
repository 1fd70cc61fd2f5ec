/*
 * Extends RecyclerView only to log movement. dispatchTouchEvent records where a touch went down
 * and, on release, logs how far it moved. onScrolled logs each scroll offset. Both pass the event
 * on to RecyclerView unchanged, so touch and scroll handling stay as in the base class.
 */
package privavo.com.android.vidlike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import oversea.com.android.app.core.log.LogPool;

public class VerticalRecyclerView extends RecyclerView {
    public VerticalRecyclerView(Context context) {
        super(context);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //声明一个标记X,Y轴dx，dy的参数
    private float dx, dy;

    /**
     * On ACTION_DOWN this stores the touch point, and on ACTION_UP it logs down minus up. A finger
     * moved from y=500 up to y=200 logs dy = 300. Every event, including any other action, is
     * still handed to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getX();
                dy = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                LogPool.d("dispatchTouchEvent.dx = " + (dx - event.getX()) + ",dy = " + (dy - event.getY()));
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Here dx and dy are the parameters, which hide the touch fields of the same names; they are
     * the scroll amounts RecyclerView reports for this step.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        LogPool.d("dx = " + dx + ",dy = " + dy);
        super.onScrolled(dx, dy);
    }
}
