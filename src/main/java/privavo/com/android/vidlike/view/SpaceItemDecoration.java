/*
 * Sets per-item offsets from the item's adapter position and the state's item count. The gap
 * between two items comes from the lower one's top offset alone.
 */
package privavo.com.android.vidlike.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a list: leftRight px on both sides of every item and topBottom px between items;
 * with includeEdge the first item also gets it above and the last one below.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int leftRight;
    private final int topBottom;
    private final boolean includeEdge;

    public SpaceItemDecoration(int leftRight, int topBottom, boolean includeEdge) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.left = leftRight;
        outRect.right = leftRight;
        // Example with topBottom 12 and three items: includeEdge gives tops 12, 12, 12 and bottoms
        // 0, 0, 12; without it the tops are 0, 12, 12 and there are no bottoms.
        if (position == 0) {
            outRect.top = includeEdge ? topBottom : 0;
        } else {
            outRect.top = topBottom;
        }
        outRect.bottom = (includeEdge && position == count - 1) ? topBottom : 0;
    }
}
