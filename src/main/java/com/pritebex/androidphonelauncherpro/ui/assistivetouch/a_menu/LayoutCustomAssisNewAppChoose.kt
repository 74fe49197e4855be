package com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_menu

import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.AppResult

/**
 * Hands DialogFavAssis the custom-menu page whose selected slot receives the chosen app.
 */
class LayoutCustomAssisNewAppChoose(val layout: LayoutCustomAssisNew) : AppResult
