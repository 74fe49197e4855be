// Stand-in for Firebase In-App Messaging's clock (firebase-inappmessaging, not served).
package com.google.firebase.inappmessaging.internal.time

class Clock
