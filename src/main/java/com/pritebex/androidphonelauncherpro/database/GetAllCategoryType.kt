/*
 * Gives Gson the full generic type ArrayList<ItemLibrary> so it can read a JSON array into that
 * list.
 */
package com.pritebex.androidphonelauncherpro.database

import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.database.item.ItemLibrary
import java.util.ArrayList

class GetAllCategoryType : TypeToken<ArrayList<ItemLibrary>>() {
}
