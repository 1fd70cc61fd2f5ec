/*
 * Component hook driven by Router: onCreate publishes an AppComponentServiceImp under the
 * AppComponentService class name, and onDestroy removes that same key.
 */
package com.evtaro.znqsy.component

import android.app.Application
import android.content.Context
import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService

class AppApplication : BaseComponentApplication() {

    companion object {
        val application: AppApplication
            get() = applicationDelegate.value
        /**
         * Kotlin lazy is synchronized by default, so all callers share one instance.
         */
        private val applicationDelegate = lazy { AppApplication() }
    }

    override fun onCreate() {
        Router.instance.addService(AppComponentService::class.java.name, AppComponentServiceImp(application!!))
    }

    override fun onDestroy() {
        Router.instance.removeService(AppComponentService::class.java.name)
    }

}
