package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

/**
 * The class is final and its constructor protected, so only reflection, such as Gson, creates
 * instances.
 */
class ItemWidgetWeather protected constructor() : ItemWidget(0, 0, 0L, null)
