// Stand-in for Firebase In-App Messaging's message model (firebase-inappmessaging, not served).
package com.google.firebase.inappmessaging.model

class InAppMessage
class RateLimit

/** [a]: the message; [b]: its campaign id. */
class TriggeredInAppMessage(val a: InAppMessage, val b: String)
