/*
 * Extends the linear layout manager only to guard the layout pass. The constructor passes its
 * arguments straight through.
 */
package privavo.com.android.vidlike.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.utils.LogUtil;

/**
 * Linear layout manager for lists whose data is replaced while a layout is pending: an
 * "inconsistency detected" IndexOutOfBoundsException during layout is logged instead of crashing,
 * and the next layout pass draws the new data.
 */
public class RecyclerViewLayoutManager extends LinearLayoutManager {

    public RecyclerViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught and logged under this class's tag. Any other
        // exception still propagates out of the layout pass.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("RecyclerViewLayoutManager", e);
        }
    }
}
