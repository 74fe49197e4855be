package com.pritebex.androidphonelauncherpro.widget.W_siri_suggestion

import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

/**
 * Protected constructor, so other classes can't create instances directly; ItemWidget receives
 * zero values and an empty label.
 */
class SiriSuggestion protected constructor(): ItemWidget(0, 0, 0L, "") {
}
