/*
 * Adds horizontal offsets only; top and bottom stay 0, and the middle frames touch each other.
 */
package privavo.com.android.vidlike.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * For a horizontal strip of thumbCount frames: space px before the first frame and after the
 * last one, so the strip can scroll its ends to the selection bounds.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int thumbCount;

    public SpacesItemDecoration(int space, int thumbCount) {
        this.space = space;
        this.thumbCount = thumbCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: space 50 and thumbCount 10 give position 0 a left offset of 50, position 9 a
        // right offset of 50, and the rest nothing. With thumbCount 1 the single frame gets both.
        outRect.left = position == 0 ? space : 0;
        outRect.right = position == thumbCount - 1 ? space : 0;
    }
}
