/*
 * A single-method functional interface, so a lambda can serve as its onLoaded callback.
 */
package com.pritebex.androidphonelauncherpro.rm

public fun interface InterfaceFullRepo {

    public fun onLoaded()
}
