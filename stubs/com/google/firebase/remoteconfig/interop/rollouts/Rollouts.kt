// Stand-in for Firebase Remote Config's rollout interop types (firebase-config-interop, not served).
package com.google.firebase.remoteconfig.interop.rollouts

abstract class RolloutsState

interface RolloutsStateSubscriber {
    fun onRolloutsStateChanged(state: RolloutsState)
}
