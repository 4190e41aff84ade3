/*
 * Describes one entry of the music list in OrderMusic as an immutable data class; only musicId,
 * fileUrl, expires and fileSize are non-null, so readers must null-check every other field.
 */
package com.raltalin.sdk.entity

/**
 * Equality and copy cover all fields, nested lists included.
 */
data class OrderDetail(
    val musicId: String,
    val musicName: String?,
    val albumId: String?,
    val albumName: String?,
    val duration: Int?,
    val bpm: Int?,
    val integratedLoudness: Double?,
    val auditionBegin: Int?,
    val auditionEnd: Int?,
    val intro: String?,
    val tag: List<Tag>?,
    val fileUrl: String,
    val versionName: String?,
    val expires: Long,
    val fileSize: Int,
    val dynamicLyricUrl: String?,
    val staticLyricUrl: String?,
    val waveUrl: String?,
    val cover: List<Cover>?,
    val artist: List<Desc>?,
    val author: List<Author>?,
    val composer: List<Composer>?,
    val arranger: List<Desc>?,
    val versions: List<Version>?
)
