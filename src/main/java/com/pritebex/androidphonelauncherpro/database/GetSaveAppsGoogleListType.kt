/*
 * Captures the same type as GetSaveAppsBotsListType, ArrayList<ItemApplication>, but as a separate
 * TypeToken subclass.
 */
package com.pritebex.androidphonelauncherpro.database

import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import java.util.ArrayList

class GetSaveAppsGoogleListType : TypeToken<ArrayList<ItemApplication>>() {
}
