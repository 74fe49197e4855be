/*
 * Subclasses Gson's TypeToken so the element type of ArrayList<ItemCountry?> is kept for
 * deserializing a JSON list.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget

import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemCountry
import java.util.ArrayList

internal class ViewPickCityCountryListToken : TypeToken<ArrayList<ItemCountry?>?>() {
}
