package com.evtaro.znqsy.module.image.flip;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * The flip screen as its presenter sees it.
 */
public interface FlipView extends ViewTemplate {
}
