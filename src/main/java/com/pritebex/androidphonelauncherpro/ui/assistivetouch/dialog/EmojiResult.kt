/*
 * Declares an empty interface with no members; implementing it requires nothing.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog

interface EmojiResult {
}
