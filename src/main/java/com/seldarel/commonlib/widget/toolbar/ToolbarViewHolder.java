/*
 * Looks up a toolbar and its two side text views by id in the given layout root, once, and keeps
 * them in public fields. findViewById gives null for any view the layout lacks, so each field can
 * be null independently of the others.
 */
package com.seldarel.commonlib.widget.toolbar;

import android.view.View;
import android.widget.TextView;

import com.seldarel.commonlib.R;

/**
 * The toolbar of a screen's layout and its left and right buttons; toolbar is null when the
 * layout has none.
 */
public class ToolbarViewHolder {

    public View toolbar;
    public TextView tvNavLeft;
    public TextView tvNavRight;

    public ToolbarViewHolder(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        tvNavLeft = view.findViewById(R.id.tv_nav_left);
        tvNavRight = view.findViewById(R.id.tv_nav_right);
    }
}
