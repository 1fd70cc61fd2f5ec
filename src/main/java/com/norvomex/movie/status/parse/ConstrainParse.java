/*
 * Specializes CommonParse for ConstraintLayout. The StatusLayout gets a copy of the view's
 * ConstraintLayout params. Every sibling constraint that pointed at the view's id is repointed to
 * the StatusLayout's generated id, so the layout keeps its shape after the swap.
 */
package com.norvomex.movie.status.parse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * CommonParse for a ConstraintLayout parent: the StatusLayout keeps the view's constraints, and
 * siblings constrained to the view are constrained to the StatusLayout.
 */
public class ConstrainParse extends CommonParse {

    public ConstrainParse(View view, ViewGroup parent, Context context) {
        super(view, parent, context);
    }

    @Override
    protected ViewGroup.LayoutParams copyLayoutParams(ViewGroup.LayoutParams params) {
        // The cast throws ClassCastException unless the view's params are ConstraintLayout params,
        // so this class fits only a view inside a ConstraintLayout. The copy constructor carries
        // the constraint targets over.
        return new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) params);
    }

    @Override
    protected void replaceAnchor(int oldId, int newId) {
        // Each anchor field is checked on its own. A child tied to the view on several sides, say
        // topToBottom and startToStart, has every one of them moved.
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewGroup.LayoutParams params = parent.getChildAt(i).getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) params;
                if (lp.leftToLeft == oldId) lp.leftToLeft = newId;
                if (lp.leftToRight == oldId) lp.leftToRight = newId;
                if (lp.rightToLeft == oldId) lp.rightToLeft = newId;
                if (lp.rightToRight == oldId) lp.rightToRight = newId;
                if (lp.topToTop == oldId) lp.topToTop = newId;
                if (lp.topToBottom == oldId) lp.topToBottom = newId;
                if (lp.bottomToTop == oldId) lp.bottomToTop = newId;
                if (lp.bottomToBottom == oldId) lp.bottomToBottom = newId;
                if (lp.baselineToBaseline == oldId) lp.baselineToBaseline = newId;
                if (lp.startToEnd == oldId) lp.startToEnd = newId;
                if (lp.startToStart == oldId) lp.startToStart = newId;
                if (lp.endToStart == oldId) lp.endToStart = newId;
                if (lp.endToEnd == oldId) lp.endToEnd = newId;
                if (lp.circleConstraint == oldId) lp.circleConstraint = newId;
            }
        }
    }
}
