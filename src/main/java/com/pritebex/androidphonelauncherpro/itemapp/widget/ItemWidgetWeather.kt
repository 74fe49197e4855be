package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

/**
 * The weather widget. It holds no data of its own: it shows the weather stored in the preferences.
 */
class ItemWidgetWeather(label: String) : ItemWidget(2, 2, System.currentTimeMillis(), label)
