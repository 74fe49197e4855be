/*
 * Declares an empty class with no members or behavior.
 */
package com.pritebex.androidphonelauncherpro.utils

class SaveUtils
