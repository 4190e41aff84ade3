/*
 * Holds Record's fields except the music list, and is not Serializable.
 */
package com.raltalin.sdk.entity

data class SheetDetail(
    val sheetId: Long, val sheetName: String,
    val musicTotal: Int, val type: Int,val describe: String,val free: Int,
    val price: Int, val tag: List<Tag>?,val cover: List<Cover>?
)
