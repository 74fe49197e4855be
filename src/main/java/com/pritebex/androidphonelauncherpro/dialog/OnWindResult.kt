/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.pritebex.androidphonelauncherpro.dialog

interface OnWindResult
