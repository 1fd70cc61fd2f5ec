/*
 * Returns the channel name kept under the "app_channel" preference, filling it from the channel
 * Walle reads from the package (default "dev") when empty.
 */
package com.evtaro.znqsy.utils

import android.content.Context
import android.text.TextUtils
import com.meituan.android.walle.WalleChannelReader
import com.seldarel.commonlib.utils.sp.Preference

class AppChannel {
    companion object {
        fun getChannelName(application: Context): String {
            //获取渠道名称
            val packageChannel: String = WalleChannelReader.getChannel(application, "dev")!!
            var channel: String by Preference(application, "app_channel", "")
            // Only an empty stored value is replaced, so a non-empty one is returned as is.
            if (TextUtils.isEmpty(channel)) {
                channel = packageChannel
            }
            return channel
        }
    }
}
