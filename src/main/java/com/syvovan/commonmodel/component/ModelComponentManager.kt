/*
 * Returns the channel name held by the app component service that is looked up through the Router.
 */
package com.syvovan.commonmodel.component

class ModelComponentManager {
    companion object {
        fun getChannelname(): String = ModelComponentServiceManager.appComponentService.channelName

    }
}
