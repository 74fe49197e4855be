/*
 * Captures ArrayList<ItemDataSave> as a Gson TypeToken, the same type that GetPageType and
 * GetArrWidgetType capture.
 */
package com.pritebex.androidphonelauncherpro.database

import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.database.item.ItemDataSave
import java.util.ArrayList

class GetBotType : TypeToken<ArrayList<ItemDataSave>>() {
}
