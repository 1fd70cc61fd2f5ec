/*
 * Specializes CommonParse for RelativeLayout. The StatusLayout takes a copy of the view's params
 * along with their rules, and any sibling rule whose anchor is the view's id is rewritten to the
 * StatusLayout's id.
 */
package com.norvomex.movie.status.parse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * CommonParse for a RelativeLayout parent: the StatusLayout keeps the view's rules, and the rules
 * of siblings that named the view name the StatusLayout.
 */
public class RelativeParse extends CommonParse {

    public RelativeParse(View view, ViewGroup parent, Context context) {
        super(view, parent, context);
    }

    /**
     * The cast throws ClassCastException unless the parent is a RelativeLayout.
     */
    @Override
    protected ViewGroup.LayoutParams copyLayoutParams(ViewGroup.LayoutParams params) {
        // the copy constructor takes the rules along
        return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params);
    }

    @Override
    protected void replaceAnchor(int oldId, int newId) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewGroup.LayoutParams params = parent.getChildAt(i).getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
                // The rules array is indexed by verb, such as BELOW or ALIGN_LEFT, and holds
                // anchor ids. addRule with the same verb overwrites that entry in place.
                int[] rules = lp.getRules();
                for (int verb = 0; verb < rules.length; verb++) {
                    if (rules[verb] == oldId) {
                        lp.addRule(verb, newId);
                    }
                }
            }
        }
    }
}
