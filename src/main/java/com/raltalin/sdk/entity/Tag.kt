/*
 * Serializable recursive tag; child holds nested tags, coverUrl may be null.
 */
package com.raltalin.sdk.entity

import java.io.Serializable

data class Tag(val child: List<Tag>, val tagId: Int, val tagName: String,val coverUrl: String?): Serializable
