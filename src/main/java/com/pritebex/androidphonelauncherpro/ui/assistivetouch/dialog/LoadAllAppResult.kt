package com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog

/**
 * DialogFavAssis passes an empty implementation of it into AnimCallback.
 */
interface LoadAllAppResult {
}
