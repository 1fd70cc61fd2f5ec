/*
 * Checks that AppChannel's channel name and SPUtil read and write the same "app_channel"
 * preference, defaulting to "dev" and following a later write.
 */
package com.seldarel.commonlib.utils.sp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evtaro.znqsy.utils.AppChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

    @Test
    public void preferenceDelegateKeepsTheFirstChannel() {
        Context context = RuntimeEnvironment.getApplication();
        // AppChannel keeps its channel through the Preference delegate under "app_channel"
        assertEquals("dev", AppChannel.Companion.getChannelName(context));
        assertEquals("dev", SPUtil.get(context, "app_channel", ""));

        // Writing "gp" through SPUtil is seen by getChannelName, so the name is read from the
        // stored preference each time.
        SPUtil.set(context, "app_channel", "gp");
        assertEquals("gp", AppChannel.Companion.getChannelName(context));
    }
}
