/*
 * Compact sheet entry whose cover list, unlike Record's, is non-null.
 */
package com.raltalin.sdk.entity

data class SheetRecord(val musicTotal: Int, val sheetId: Int, val cover: List<Cover>, val sheetName: String)
