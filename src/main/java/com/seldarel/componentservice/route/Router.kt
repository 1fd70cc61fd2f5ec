/*
 * Keeps one process-wide registry that maps service names to implementation objects, with
 * synchronized add, get and remove so threads see one consistent map. It also drives component
 * lifecycles by calling onCreate or onDestroy on component instances, which are either passed in
 * directly or built reflectively from a class name.
 */
package com.seldarel.componentservice.route

import android.app.Application

import com.seldarel.componentservice.BaseComponentApplication

import java.util.HashMap

class Router private constructor() {


    /**
     * 缓存的 服务名-服务实体
     */
    private val services = HashMap<String, Any>()

    /**
     * 注册组件服务
     *
     * @param serviceName       服务名称
     * @param serviceImpl       服务的实现实体
     */
    @Synchronized
    fun addService(serviceName: String?, serviceImpl: Any?) {
        // A null name or implementation is silently ignored, so the map never holds nulls; adding
        // again under an existing name replaces the earlier entry.
        if (serviceName == null || serviceImpl == null) {
            return
        }
        services[serviceName] = serviceImpl
    }

    /**
     * 获取已注册的 组件服务
     *
     * @param serviceName       服务名称
     * @return                  服务实体，未注册或服务名称为空时为 null
     */
    @Synchronized
    fun getService(serviceName: String?): Any? {
        // A null name and a name never added both yield null, so callers cannot tell the two cases
        // apart.
        return if (serviceName == null) {
            null
        } else services[serviceName]
    }

    /**
     * 移除已注册的 组件服务（与 addService 相反）
     *
     * @param serviceName       服务名称
     */
    @Synchronized
    fun removeService(serviceName: String?) {
        if (serviceName == null) {
            return
        }
        // Removing a name that is not present does nothing.
        services.remove(serviceName)
    }

    /**
     * 注册组件Application
     * 传入的参数：  baseComponentApplication 组件Application的实例对象
     */
    fun registerComponent(application: Application, baseComponentApplication: BaseComponentApplication) {
        baseComponentApplication.onCreate(application)
    }

    /**
     * 注销组件Application
     * 传入的参数：  application 组件Application的实例对象
     */
    fun unregisterComponent(application: BaseComponentApplication) {
        application.onDestroy()
    }


    /**
     * 注册组件Application
     * 传入的参数：   className 组件Application的类全路径名称
     */
    fun registerComponent(application: Application, classname: String) {
        try {
            val clazz = Class.forName(classname)
            // Each call builds a fresh object through the no-argument constructor and does not
            // keep a reference to it afterwards.
            val instance = clazz.newInstance() as BaseComponentApplication
            instance.onCreate(application)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * 注销组件Application
     * 传入的参数：   className 组件Application的类全路径名称
     */
    fun unregisterComponent(classname: String) {
        try {
            val clazz = Class.forName(classname)
            // onDestroy runs on this newly built object, which is distinct from any instance
            // created earlier by registerComponent.
            val instance = clazz.newInstance() as BaseComponentApplication
            instance.onDestroy()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    companion object {

        val instance: Router
            get() = router

        /** The same Router as [instance], for callers that write Router.getInstance(). */
        @JvmName("obtainInstance")
        fun getInstance(): Router = router

        /**
         * lazy initializes with synchronization by default, so instance and getInstance hand every
         * thread the same Router, built on first access.
         */
        private val router: Router by lazy { Router() }
    }
}
