/*
 * Looks up the UMeng component service in the Router once, on first use, and caches it.
 */
package com.seldarel.web.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.UMengComponentService

class WebComponentServiceManager {
  companion object {

    /**
     * If nothing is registered yet, casting null throws; after one success, later Router removals
     * are not seen.
     */
    val uMengComponentService: UMengComponentService by lazy { Router.instance.getService(UMengComponentService::class.java.name) as UMengComponentService }

  }

}
