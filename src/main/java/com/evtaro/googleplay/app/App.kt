/*
 * Bootstraps the app process: attachBaseContext installs MultiDex first, then onCreate runs
 * library setup before registering three component applications with Router. Library setup
 * attaches two activity lifecycle observers and initialises toasts, the movie network client and
 * Audience Network ads. getProcessName returns the current process name read from procfs, or null
 * if reading fails.
 */
package com.evtaro.googleplay.app

import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import androidx.multidex.MultiDex
import com.facebook.ads.AudienceNetworkAds
import com.syvovan.commonmodel.component.ModelApplication
import com.syvovan.commonmodel.manager.activity.ActivityManager
import com.syvovan.commonmodel.network.movie.MovieNetwork
import com.evtaro.znqsy.app.SyncServer
import com.evtaro.znqsy.component.AppApplication
import com.evtaro.znqsy.utils.AppChannel
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.web.component.WebApplication
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        initThirdPart()
        initComponent()
    }

    private fun initComponent() {
        Router.instance.registerComponent(this, AppApplication.application)
        Router.instance.registerComponent(this, WebApplication.application)
        Router.instance.registerComponent(this, ModelApplication.application)
    }

    private fun initThirdPart() {
        val packageName = applicationContext.packageName
        val processName = getProcessName(Process.myPid())
        /**
         * Activity管理类
         */
        registerActivityLifecycleCallbacks(ActivityManager())
        /**
         * Activity生命周期
         */
        registerActivityLifecycleCallbacks(SyncServer.getInstance())
        ToastUtil.init(this)
        MovieNetwork.init(this, MovieNetworkListener())

        AudienceNetworkAds.initialize(this)
    }

    /**
     * 是否为开发者设备
     */
    private fun isDeveloperDevice(): Boolean {
        return "dev" == AppChannel.getChannelName(this)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // This runs before onCreate, so classes stored in secondary dex files can be loaded by the
        // time the setup code runs.
        MultiDex.install(base)
    }

    /**
     * 获取当前进程名
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            // This file holds the process arguments separated by NUL bytes, so the single line
            // read can carry trailing NULs.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            // The reader is closed on both the success and failure paths, and any close error is
            // only printed.
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        // This is reached only after the read threw, so callers must handle a null name.
        return null
    }


}
