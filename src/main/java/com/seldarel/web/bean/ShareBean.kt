/*
 * Immutable value holding a share's url, picture url, title and content.
 */
package com.seldarel.web.bean

data class ShareBean(val url:String,val picUrl:String,val title:String,val content:String)
