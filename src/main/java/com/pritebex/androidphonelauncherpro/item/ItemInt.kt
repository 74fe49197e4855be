/*
 * Holds an immutable name and integer value, stored under the JSON keys "name" and "value".
 */
package com.pritebex.androidphonelauncherpro.item

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ItemInt(
        @field:SerializedName("name") @JvmField
        val name: String, @field:SerializedName("value") @JvmField
        val value: Int)
