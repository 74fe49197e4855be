/*
 * Declares an empty interface with no members, usable only as a type marker.
 */
package com.pritebex.androidphonelauncherpro.utils

interface AnimationItemResult
