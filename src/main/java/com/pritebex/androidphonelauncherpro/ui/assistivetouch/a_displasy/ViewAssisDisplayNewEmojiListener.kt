package com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_displasy

import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.EmojiResult

/**
 * The emoji row's listener on the display settings page; a tap on a cell (ActionClickListener 8)
 * applies that icon through [displayView].
 */
class ViewAssisDisplayNewEmojiListener(val displayView: ViewAssisDisplayNew) : EmojiResult
