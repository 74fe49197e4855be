package com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog

/**
 * The emoji grid's listener in DialogIcon; a tap on a cell (ActionClickListener 7) sets the
 * assistive icon through [dialog] and closes it.
 */
class DialogIconCreateListener(val dialog: DialogIcon) : EmojiResult
