package com.pritebex.androidphonelauncherpro.ui.assistivetouch

import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.IconResult

/**
 * What DialogIcon acts for: the assistive-touch settings page that opened it. Its activity
 * receives the gallery pick.
 */
class ViewAssistiveTouchUiNewAction(val viewAssistiveTouch: ViewAssistiveTouchUiNew) : IconResult
