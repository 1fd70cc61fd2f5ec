/*
 * Reduces the server's loadconf answer to one stored boolean: save writes whether showad equals 1
 * through SPUtil under KEY_SHOW_AD, and showAd reads it back, so nothing else of the bean is kept.
 */
package com.evtaro.znqsy.utils;

import android.content.Context;

import com.evtaro.znqsy.service.znqsy.response.LoadconfBean;
import com.seldarel.commonlib.utils.sp.SPUtil;

/**
 * Keeps the configuration the watermark server sends (loadconf) and answers from it.
 */
public class LoadconfUtils {

    private static final String KEY_SHOW_AD = "loadconf_showad";

    /**
     * Stores the configuration; its showad flag decides whether ads are shown.
     */
    public static void save(Context context, LoadconfBean bean) {
        // A null context or bean leaves the stored flag as it was.
        if (context == null || bean == null) {
            return;
        }
        // Any showad other than 1, such as 0 or 2, stores false.
        SPUtil.set(context, KEY_SHOW_AD, bean.getShowad() == 1);
    }

    /**
     * Whether the server's configuration asks for ads; false until a configuration was stored.
     */
    public static boolean showAd(Context context) {
        return SPUtil.get(context, KEY_SHOW_AD, false);
    }
}
