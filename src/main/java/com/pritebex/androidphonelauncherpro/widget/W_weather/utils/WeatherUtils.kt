package com.pritebex.androidphonelauncherpro.widget.W_weather.utils

/**
 * Declares an empty class with no members, state or behavior.
 */
class WeatherUtils
