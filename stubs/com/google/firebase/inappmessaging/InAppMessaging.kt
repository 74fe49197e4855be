// Stand-in for Firebase In-App Messaging (firebase-inappmessaging, not served): no message is ever triggered.
package com.google.firebase.inappmessaging

import com.google.firebase.components.ComponentContainer
import com.google.firebase.inappmessaging.internal.DisplayCallbacksFactory
import com.google.firebase.inappmessaging.model.InAppMessage

interface FirebaseInAppMessagingDisplayCallbacks

interface FirebaseInAppMessagingDisplay {
    fun displayMessage(message: InAppMessage, callbacks: FirebaseInAppMessagingDisplayCallbacks)
}

/** [a]: the factory of display callbacks; [d]: the registered display, if any. */
class FirebaseInAppMessaging(val a: DisplayCallbacksFactory) {
    var d: FirebaseInAppMessagingDisplay? = null
}

class FirebaseInAppMessagingRegistrar {
    companion object {
        /** The component factory: makes the FirebaseInAppMessaging instance. */
        fun a(registrar: FirebaseInAppMessagingRegistrar, container: ComponentContainer): Any =
            FirebaseInAppMessaging(DisplayCallbacksFactory())
    }
}
