// Stand-in for Firebase Crashlytics' report store (firebase-crashlytics, not served): only the constants the
// code reads.
package com.google.firebase.crashlytics.internal.persistence

class CrashlyticsReportPersistence {
    companion object {
        /** The charset reports are written in. */
        val e = Charsets.UTF_8
        /** Length of an event file name's sortable part: "event" and a 10-digit counter. */
        const val f = 15
    }
}
