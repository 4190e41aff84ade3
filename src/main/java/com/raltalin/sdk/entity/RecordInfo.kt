/*
 * Sheet summary with a string creation time and an Int sheet id.
 */
package com.raltalin.sdk.entity

data class RecordInfo(
    val createTime: String,
    val sheetId: Int,
    val sheetName: String,
    val type: Int
)
