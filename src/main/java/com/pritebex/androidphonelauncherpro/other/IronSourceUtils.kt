/*
 * Declares the empty class IronSourceUtils, which has no members or state.
 */
package com.pritebex.androidphonelauncherpro.other

class IronSourceUtils
