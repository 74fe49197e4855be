// Stand-in for Firebase Remote Config's interop interface (firebase-config-interop, not served).
package com.google.firebase.remoteconfig.interop

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber

interface FirebaseRemoteConfigInterop {
    /** Registers a subscriber to rollout changes. */
    fun a(subscriber: RolloutsStateSubscriber)
}
