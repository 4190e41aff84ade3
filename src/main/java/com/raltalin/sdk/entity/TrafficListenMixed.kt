/*
 * Per-music file URL, wave URL, size and Long expires value.
 */
package com.raltalin.sdk.entity

data class TrafficListenMixed(
    val expires: Long,
    val fileSize: Int,
    val fileUrl: String,
    val musicId: String,
    val waveUrl: String
)
