/*
 * A Gson TypeToken that keeps the ArrayList<ItemData> element type for deserialization.
 */
package com.pritebex.androidphonelauncherpro.widget.icon

import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemData

class IconDataListTypeToken : TypeToken<ArrayList<ItemData>>() {
}
