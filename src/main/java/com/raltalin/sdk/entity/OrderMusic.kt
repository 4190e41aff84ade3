/*
 * Groups an order's identifiers, fee and its OrderDetail tracks into one immutable record.
 */
package com.raltalin.sdk.entity

data class OrderMusic(
    val HForderId: String,
    val createTime: String,
    val deadline: String,
    val music: List<OrderDetail>,
    val orderId: String,
    val subject: String,
    val totalFee: Int
)
