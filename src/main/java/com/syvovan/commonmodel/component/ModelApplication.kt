/*
 * Registers this module's ModelComponentService implementation with the shared Router on create
 * and removes it by class name on destroy. A lazily built singleton is exposed through the
 * companion.
 */
package com.syvovan.commonmodel.component

import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.ModelComponentService

class ModelApplication : BaseComponentApplication() {

    companion object {
        val application: ModelApplication by lazy {

            ModelApplication()
        }
    }

    override fun onDestroy() {
        Router.getInstance().removeService(ModelComponentService::class.java.name);
    }

    override fun onCreate() {
        Router.getInstance().addService(
            ModelComponentService::class.java.name,
            ModelComponentServiceImp()
        );
    }
}
