/*
 * Pairs a Meta value with a non-null list of sheet records.
 */
package com.raltalin.sdk.entity

data class Sheet(val meta: Meta, val record: List<SheetRecord>)
