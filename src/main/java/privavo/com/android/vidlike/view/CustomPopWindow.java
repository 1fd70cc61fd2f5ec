/*
 * Collects the popup settings on the CustomPopWindow itself through the builder, and the builder
 * writes the private fields directly. create() builds the PopupWindow from those values. Before
 * create() mPopupWindow is null and both show methods do nothing; after it they return the same
 * instance for chaining.
 */
package privavo.com.android.vidlike.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow wrapper built through PopupWindowBuilder: the content view, its size and whether it
 * takes focus or closes on outside touches are set on the builder, then create() builds the
 * window and showAtLocation/showAsDropDown show it.
 */
public class CustomPopWindow {

    private Activity mActivity;
    private View mContentView;
    /**
     * Both sizes stay WRAP_CONTENT unless size() is called.
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusable;
    private boolean mOutsideTouchable;
    private PopupWindow mPopupWindow;

    private CustomPopWindow(Activity activity) {
        mActivity = activity;
    }

    private CustomPopWindow build() {
        // The builder values are read only here, so they have to be set before create().
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, mFocusable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        // A background is needed for outside touches to close the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        return this;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        // When the Activity is finishing, its window is going away, so the show call is skipped
        // and nothing appears.
        if (mPopupWindow != null && !mActivity.isFinishing()) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        }
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null && !mActivity.isFinishing()) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    public void dissmiss() {
        // The isShowing check means calling this before showing, or twice, does nothing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Wraps exactly one CustomPopWindow; every setter returns the builder for chaining.
     */
    public static class PopupWindowBuilder {
        private final CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Activity activity) {
            mCustomPopWindow = new CustomPopWindow(activity);
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mCustomPopWindow.mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mCustomPopWindow.mOutsideTouchable = touchable;
            return this;
        }

        public CustomPopWindow create() {
            return mCustomPopWindow.build();
        }
    }
}
