/*
 * Declares only an empty nested interface, IconResult, with no members.
 */
package com.pritebex.androidphonelauncherpro.widget.icon

class GetData {
    interface IconResult{

    }
}
