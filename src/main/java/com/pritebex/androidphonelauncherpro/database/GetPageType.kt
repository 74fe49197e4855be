/*
 * Supplies the ArrayList<ItemDataSave> type to Gson, matching the JSON array that putPageApps
 * writes for each page.
 */
package com.pritebex.androidphonelauncherpro.database

import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.database.item.ItemDataSave
import java.util.ArrayList

class GetPageType : TypeToken<ArrayList<ItemDataSave>>() {
}
