/*
 * Puts a WebComponentServiceImpl into the Router under WebComponentService's class name on create,
 * and removes that entry on destroy.
 */
package com.seldarel.web.component

import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.WebComponentService

class WebApplication : BaseComponentApplication() {

  companion object {
    /**
     * Built lazily on first access; creating it registers nothing by itself.
     */
    val application: WebApplication by lazy { WebApplication() }
  }

  override fun onDestroy() {
    Router.instance.removeService(WebComponentService::class.java.name)
  }

  override fun onCreate() {

    Router.instance.addService(WebComponentService::class.java.name, WebComponentServiceImpl())
  }
}
