package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

/**
 * What a widget's edit card asks of the home screen: pickers it cannot open itself, and the end of
 * the edit (onFinish once the card is gone, onBack when a change needs the widgets redrawn).
 */
interface OnWidgetSetting {
    fun onFinish()
    fun onBack()
    fun onContactSetting(setting: ContactSetting)
    fun onClockSetting(setting: ClockSettingCity)
    fun onPhotoSetting(setting: PhotoSetting, area: Int)
    fun onWeatherSetting(setting: WeatherSetting)
}
