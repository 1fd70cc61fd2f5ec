package com.seldarel.commonlib.utils.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evtaro.znqsy.utils.AppChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

    @Test
    public void storedValuesAreReadBackWithTheirType() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SPUtil.get(context, "fb_login_key", false));
        assertNull(SPUtil.get(context, "h5game_icon_url", null));

        SPUtil.set(context, "fb_login_key", true);
        SPUtil.set(context, "h5game_icon_url", "https://links.example/icon");
        SPUtil.set(context, "count", 3);

        assertTrue(SPUtil.get(context, "fb_login_key", false));
        // a null default gives the stored value as it is
        String url = SPUtil.get(context, "h5game_icon_url", null);
        assertEquals("https://links.example/icon", url);
        assertEquals(3, (int) SPUtil.get(context, "count", 0));
        assertEquals("US$9.99", SPUtil.get(context, "sub_month_price", "US$9.99"));
    }

    @Test
    public void preferenceDelegateKeepsTheFirstChannel() {
        Context context = RuntimeEnvironment.getApplication();
        // AppChannel keeps its channel through the Preference delegate under "app_channel"
        assertEquals("dev", AppChannel.Companion.getChannelName(context));
        assertEquals("dev", SPUtil.get(context, "app_channel", ""));

        SPUtil.set(context, "app_channel", "gp");
        assertEquals("gp", AppChannel.Companion.getChannelName(context));
    }
}
