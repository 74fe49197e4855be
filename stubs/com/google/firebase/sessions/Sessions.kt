// Stand-in for Firebase Sessions (firebase-sessions, not served): a session event holds nothing here.
package com.google.firebase.sessions

import com.google.firebase.encoders.DataEncoder
import java.io.Writer

class SessionEvent

object SessionEvents {
    /** Encodes a session event as JSON. */
    @JvmField
    val SESSION_EVENT_ENCODER: DataEncoder = object : DataEncoder {
        override fun encode(obj: Any): String = "{}"
        override fun encode(obj: Any, writer: Writer) = writer.write(encode(obj))
    }
}
