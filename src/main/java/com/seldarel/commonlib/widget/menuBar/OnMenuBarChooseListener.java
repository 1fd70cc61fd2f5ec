package com.seldarel.commonlib.widget.menuBar;

import androidx.fragment.app.Fragment;

/**
 * Told by a MenuBar when an item is chosen.
 */
public interface OnMenuBarChooseListener {

    /**
     * position is the item chosen, bean the item chosen before; true keeps the old choice.
     */
    boolean onChoose(int position, MenuBarBean bean);

    /**
     * The fragment of the item, made once per item.
     */
    Fragment getFragment(int position, MenuBarBean bean);
}
