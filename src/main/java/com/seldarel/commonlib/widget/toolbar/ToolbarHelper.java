/*
 * Holds the toolbar views of one screen, given once at construction and kept for the helper's
 * whole life.
 */
package com.seldarel.commonlib.widget.toolbar;

/**
 * Keeps the toolbar views of a screen for the screen's later changes.
 */
public class ToolbarHelper {

    private final ToolbarViewHolder holder;

    public ToolbarHelper(ToolbarViewHolder holder) {
        this.holder = holder;
    }
}
