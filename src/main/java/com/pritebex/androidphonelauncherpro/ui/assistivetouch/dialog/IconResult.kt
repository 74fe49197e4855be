/*
 * Declares an empty interface; implementers gain no methods or properties.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog

interface IconResult {
}
