package com.pritebex.androidphonelauncherpro.widget.W_weather

import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget

/**
 * Protected constructor, so other classes can't create instances directly; BaseSettingWidget
 * receives null as its only argument.
 */
class SettingWeather protected constructor() : BaseSettingWidget(null) {
}
