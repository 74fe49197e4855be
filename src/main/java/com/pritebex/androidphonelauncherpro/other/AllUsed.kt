/*
 * Declares an empty class AllUsed with no members or behaviour.
 */
package com.pritebex.androidphonelauncherpro.other

class AllUsed
