/*
 * Declares an empty class with no fields or methods.
 */
package com.pritebex.androidphonelauncherpro.item

class ItemStatus
