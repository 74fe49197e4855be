/*
 * Supplies Gson with ArrayList<ItemApplication> so a saved JSON array of apps can be deserialized.
 */
package com.pritebex.androidphonelauncherpro.database

import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import java.util.ArrayList

class GetSaveAppsBotsListType : TypeToken<ArrayList<ItemApplication>>() {
}
