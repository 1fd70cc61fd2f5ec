/*
 * createStatusLayout swaps a view out of its parent for a new StatusLayout that holds the view,
 * keeping the view's slot and layout params. copyLayoutParams and replaceAnchor are hooks for
 * parents whose params carry positioning rules. In this class, the params pass through unchanged
 * and siblings are left alone.
 */
package com.norvomex.movie.status.parse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvomex.movie.status.StatusLayout;

/**
 * Puts a StatusLayout in the place of a view inside its parent: same index, same layout params,
 * the view becoming the StatusLayout's content.
 */
public class CommonParse {

    protected final View view;
    protected final ViewGroup parent;
    protected final Context context;

    public CommonParse(View view, ViewGroup parent, Context context) {
        this.view = view;
        this.parent = parent;
        this.context = context;
    }

    public StatusLayout createStatusLayout() {
        // Index and params are read before removeView, so the StatusLayout can go back into the
        // same slot.
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeView(view);

        StatusLayout statusLayout = new StatusLayout(context);
        // replaceAnchor points sibling references at this generated id.
        statusLayout.setId(View.generateViewId());
        // The view now fills the StatusLayout, and its old params move to the StatusLayout below.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusLayout.setContentView(view, true);
        statusLayout.showContentLayout();

        parent.addView(statusLayout, index, copyLayoutParams(params));
        // A view without an id cannot be anchored to, so there is nothing to rewrite.
        if (view.getId() != View.NO_ID) {
            replaceAnchor(view.getId(), statusLayout.getId());
        }
        return statusLayout;
    }

    /**
     * The layout params the StatusLayout takes over from the view.
     */
    protected ViewGroup.LayoutParams copyLayoutParams(ViewGroup.LayoutParams params) {
        return params;
    }

    /**
     * Siblings placed relative to the view are placed relative to the StatusLayout instead.
     */
    protected void replaceAnchor(int oldId, int newId) {
    }
}
