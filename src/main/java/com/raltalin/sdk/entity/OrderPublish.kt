/*
 * Pairs an order id with a work id as one immutable value.
 */
package com.raltalin.sdk.entity

data class OrderPublish(
    val orderId: String,
    val workId: String
)
