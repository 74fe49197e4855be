/*
 * Declares the empty class RmUtils, which has no members or behaviour.
 */
package com.pritebex.androidphonelauncherpro.rm.utils

class RmUtils
