/*
 * Declares the empty class IronSourceConstants, which holds no constants or methods.
 */
package com.pritebex.androidphonelauncherpro.other

class IronSourceConstants
