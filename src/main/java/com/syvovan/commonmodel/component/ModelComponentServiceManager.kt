/*
 * Fetches the AppComponentService from the Router and casts it on first access. Later reads reuse
 * that same instance.
 */
package com.syvovan.commonmodel.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService

class ModelComponentServiceManager {
    companion object {
        val appComponentService: AppComponentService by lazy {
            Router.getInstance().getService(AppComponentService::class.java.name) as AppComponentService;
        }
    }

}
