/*
 * Converts between a_2, which holds a set of permission strings, and f, which holds them as byte
 * arrays. fromModel and toModel delegate to the two overloads of a.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

class c : ProtobufConverter<a_2, f> {

    override fun fromModel(value: a_2): f = a(value)

    override fun toModel(value: f): a_2 = a(value)

    fun a(value: a_2): f = f().also {
        it.a = value.a.map { permission -> permission.toByteArray() }.toTypedArray()
    }

    fun a(value: f): a_2 {
        // A null array gives an empty set, and duplicate permissions collapse into one entry.
        val activatedPermissions = value.a?.map { byteArray -> String(byteArray) }?.toSet().orEmpty()
        return a_2(activatedPermissions)
    }
}
