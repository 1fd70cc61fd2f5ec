/*
 * Lays out picture thumbnails as equal square cells, lineChildNum per row with padding around
 * every cell, followed by an add tile while fewer than maxCount pictures are shown. setImagePath
 * rebuilds all children from a path list, and each picture tile's frame and close icon carry the
 * tile's index as a tag. Three inner click listeners read that tag and forward to the single
 * OnAddPicOnClickListener. onMeasure stores the cell size in childWidth and onLayout reuses it, so
 * layout depends on a prior measure pass.
 */
package com.seldarel.commonlib.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.utils.AppInfoUtils;

import java.util.List;

public class AddPicViewGroup extends ViewGroup {
    private int lineChildNum = 3; // every line has 3 pic view.
    public OnAddPicOnClickListener mOnAddPicOnClickListener;
    private int maxCount = 9;
    // if clicked item
    private OnItemClickListener mOnItemOnClickListener = new OnItemClickListener();
    // if clicked close
    private OnCloseClickListener mOnCloseClickListener = new OnCloseClickListener();
    // if clicked add
    private OnAddPicClickListener mOnAddPicClickListener = new OnAddPicClickListener();
    private int padding;
    /**
     * Cell side in pixels, written by onMeasure and read by onLayout.
     */
    private int childWidth;

    public AddPicViewGroup(Context context) {
        super(context);
        init();
    }

    public AddPicViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddPicViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The same value sets the gap between cells and the close icon's size (twice the gap). An
        // add tile is created at once, so an empty group still shows it.
        padding = AppInfoUtils.dp2px(getContext(), 10);
        addAddView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        // Example: width 1080, padding 30, 3 per row gives (1080 - 4*30) / 3 = 320.
        childWidth = (widthSpecSize - padding * (lineChildNum + 1)) / lineChildNum;
        // Ceiling division: 4 children in rows of 3 take 2 rows; 0 children give 0 rows and a
        // height of one padding.
        int lineNumber = childCount % lineChildNum == 0 ? (childCount / lineChildNum)
                : (childCount / lineChildNum + 1);
        int widthSpecMode = MeasureSpec.EXACTLY;
        // The height spec: rows of childWidth plus a padding above, between and below them, e.g.
        // 3*320 + 4*30 = 1080.
        int heightSpec = MeasureSpec.makeMeasureSpec((childWidth) * lineNumber
                + padding * (lineNumber + 1), widthSpecMode); // 计算容器的高度
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth,
                widthSpecMode);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Each child is forced to an exact childWidth square.
            child.measure(childWidthSpec, childWidthSpec);
        }
        // Width follows the parent's spec; height uses the exact spec computed above.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            int row = i / lineChildNum; // 行数
            int column = i % lineChildNum; // 列数
            // Example with padding 30 and cell 320: child 4 in rows of 3 sits at row 1, column 1,
            // so top = 320 + 60 = 380 and left is also 380.
            int top = row * childWidth + (row + 1) * padding; // 顶坐标
            int left = column * childWidth + (column + 1) * padding;
            View childView = getChildAt(i);
            childView.layout(left, top, left + childWidth, top + childWidth); // 子view的左上，右下坐标
        }

    }

    /**
     * Null data leaves the current tiles untouched; otherwise every child, including the existing
     * add tile, is replaced.
     */
    public void setImagePath(Context context, List<String> data) {
        if (data == null) {
            return;
        }
        this.removeAllViews();
        // Example: 12 paths with maxCount 9 show 9 pictures and no add tile.
        int count = data.size() < maxCount ? data.size() : maxCount;
        for (int i = 0; i < count; i++) {
            addPicView(context, i, data.get(i));
        }
        if (count < maxCount) {
            addAddView();
        }
    }

    public void addAddView() {
        FrameLayout layout = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        layout.addView(imageView);
        imageView.setOnClickListener(mOnAddPicClickListener);
        imageView.setBackgroundResource(R.drawable.pic_view_add_photo);
        this.addView(layout);
    }

    /**
     * The index becomes the position reported to the listener; from setImagePath it matches the
     * path's place in the list.
     */
    public void addPicView(Context context, int index, String path) {
        FrameLayout layout = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The item listener sits on this frame, so the tag goes here; the close icon gets its own
        // tag below.
        layout.setTag(index);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        layout.addView(imageView);
        ImageUtils.display(context, path, imageView);
        layout.setOnClickListener(mOnItemOnClickListener);
        ImageView closeView = new ImageView(getContext());
        closeView.setTag(index);
        closeView.setOnClickListener(mOnCloseClickListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(padding * 2,
                padding * 2);
        // With no vertical gravity the icon sits in the tile's top-right corner.
        layoutParams.gravity = Gravity.RIGHT;
        closeView.setLayoutParams(layoutParams);
        closeView.setImageResource(R.drawable.pic_view_add_photo_del);
        layout.addView(closeView);
        this.addView(layout);
    }

    public void setOnAddPicOnClickListener(OnAddPicOnClickListener l) {
        this.mOnAddPicOnClickListener = l;
    }

    /**
     * Takes effect on the next setImagePath call.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public interface OnAddPicOnClickListener {
        void onClickClose(int position);

        void onClickAdd();

        void onClickPic(int position);
    }

    /**
     * Used at the next measure and layout pass; existing tiles are not rebuilt.
     */
    public void setLineChildNum(int num) {
        lineChildNum = num;
    }

    /**
     * Sets the gap between cells, not the view's own padding. It affects the next measure and the
     * close icons of tiles created later.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    class OnItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the index stored by addPicView.
            int position = (int) v.getTag();
            if (mOnAddPicOnClickListener != null) {
                mOnAddPicOnClickListener.onClickPic(position);
            }

        }
    }

    class OnCloseClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (mOnAddPicOnClickListener != null) {
                mOnAddPicOnClickListener.onClickClose(position);
            }

        }
    }

    class OnAddPicClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mOnAddPicOnClickListener != null) {
                mOnAddPicOnClickListener.onClickAdd();
            }

        }
    }
}
