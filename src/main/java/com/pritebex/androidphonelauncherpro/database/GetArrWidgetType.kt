/*
 * Gives Gson the generic type ArrayList<ItemDataSave> so a JSON array deserializes into saved
 * items.
 */
package com.pritebex.androidphonelauncherpro.database

import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.database.item.ItemDataSave
import java.util.ArrayList

class GetArrWidgetType : TypeToken<ArrayList<ItemDataSave>>() {
}
