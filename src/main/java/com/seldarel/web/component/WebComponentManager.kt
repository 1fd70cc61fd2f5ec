/*
 * Forwards a statistics event, made of an id and a key-value map, to the UMeng service obtained
 * from the Router.
 */
package com.seldarel.web.component

import java.util.HashMap

class WebComponentManager {

  companion object {
    fun statistics(id:String,map:HashMap<String,String>){
      WebComponentServiceManager.uMengComponentService.statistics(id, map)
    }
  }

}
