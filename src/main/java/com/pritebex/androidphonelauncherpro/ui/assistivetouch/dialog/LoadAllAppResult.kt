/*
 * Declares an empty interface; implementing it adds no members or obligations.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog

interface LoadAllAppResult {
}
