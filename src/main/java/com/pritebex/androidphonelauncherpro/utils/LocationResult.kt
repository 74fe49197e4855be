/*
 * Reports a location lookup as a nullable string array, or as a failure.
 */
package com.pritebex.androidphonelauncherpro.utils

interface LocationResult {
    fun onLocationFound(location: Array<String?>?)
    fun onLocationFailed()
}
