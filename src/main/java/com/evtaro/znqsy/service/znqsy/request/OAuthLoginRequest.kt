/*
 * Immutable login request of openid, nickname, face url, sex and stype, with fixed source codes 1
 * to 3 below.
 */
package com.evtaro.znqsy.service.znqsy.request

data class OAuthLoginRequest(
    val openid: String,
    val nickname: String,
    val faceurl: String,
    val sex: Int,
    val stype: Int
) {
    companion object {
        const val TYPE_WECHAT = 1
        const val TYPE_QQ = 2
        const val TYPE_WEIBO = 3
    }
}
