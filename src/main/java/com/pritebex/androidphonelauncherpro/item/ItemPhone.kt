/*
 * Pairs an immutable phone number string with an integer phone type.
 */
package com.pritebex.androidphonelauncherpro.item

class ItemPhone(val phoneNumber: String, val phoneType: Int)
