/*
 * Serializable sheet with name, description, integer price fields, music count and nullable cover,
 * tag and music lists.
 */
package com.raltalin.sdk.entity

import java.io.Serializable

data class Record(
    val cover: List<Cover>?,
    val describe: String,
    val free: Int,
    val music: List<MusicRecord>?,
    val musicTotal: Int,
    val price: Int,
    val sheetId: Long,
    val sheetName: String,
    val tag: List<Tag>?,
    val type: Int
): Serializable
