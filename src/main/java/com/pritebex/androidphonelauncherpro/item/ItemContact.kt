/*
 * Holds an immutable contact with an id, name and photo string. The @field: target puts each
 * SerializedName on the backing field, where Gson looks, rather than on the constructor parameter.
 */
package com.pritebex.androidphonelauncherpro.item

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ItemContact(@field:SerializedName("id") @JvmField
                  val id: String, @field:SerializedName("name") @JvmField
                  val name: String, @field:SerializedName("photo") @JvmField
                  val photo: String)
