/*
 * Immutable request of product type, product id, pay token and order id.
 */
package com.evtaro.znqsy.service.znqsy.request

data class CheckPayRequest(
    val protype: Int,
    val proid: String,
    val paytoken: String,
    val orderid: String
)
