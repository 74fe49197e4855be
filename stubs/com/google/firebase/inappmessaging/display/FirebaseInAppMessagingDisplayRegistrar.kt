// Stand-in for Firebase In-App Messaging Display (firebase-inappmessaging-display, not served): no display.
package com.google.firebase.inappmessaging.display

import com.google.firebase.components.ComponentContainer

class FirebaseInAppMessagingDisplayRegistrar {
    companion object {
        /** The component factory: there is no display to make. */
        fun a(registrar: FirebaseInAppMessagingDisplayRegistrar, container: ComponentContainer): Any? = null
    }
}
