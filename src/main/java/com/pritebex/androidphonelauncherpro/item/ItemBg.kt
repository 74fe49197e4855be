/*
 * Pairs a colour-stop definition with an optional name. Both values are read-only.
 */
package com.pritebex.androidphonelauncherpro.item

class ItemBg(val colorDefault: ItemColorDefault, val name: String?)
