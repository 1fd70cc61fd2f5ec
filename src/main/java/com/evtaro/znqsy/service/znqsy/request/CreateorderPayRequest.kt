/*
 * Immutable request of product id and pay type; proid is an Int here, not a String.
 */
package com.evtaro.znqsy.service.znqsy.request

data class CreateorderPayRequest(
    val proid: Int,
    val ptype: Int
)
