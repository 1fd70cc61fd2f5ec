package com.evtaro.znqsy.module.image.merge;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * The merge screen as its presenter sees it.
 */
public interface MergeImageView extends ViewTemplate {
}
