/*
 * Provides several orderings through one Comparator type, chosen by the index given at
 * construction. Both arguments are cast to the type that index expects, so a mismatched type
 * throws ClassCastException. Index 0 orders ItemApplication by label, and index 1 passes
 * DivStatePath pairs to a static method. Index 2 orders files by name in descending order, and any
 * other index compares files by a name prefix.
 */
package com.pritebex.androidphonelauncherpro.act

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.yandex.div.core.state.DivStatePath
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import java.io.File

class MultiKeyComparator(private val comparisonIndex: Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {

        when (comparisonIndex) {
            0 -> {
                val a1 = o1 as ItemApplication
                val a2 = o2 as ItemApplication
                HideAppActivity.ZERO_VALUE
                // String.compareTo is case-sensitive, so a label such as "Zoo" sorts before
                // "apple". A null label throws.
                return a1.label!!.compareTo(a2.label!!)
            }
            1 -> {
                val s1 = o1 as DivStatePath
                val s2 = o2 as DivStatePath
                return DivStatePath.a(s1, s2)
            }
            2 -> {
                val ob1 = o1 as File
                val ob2 = o2 as File
                val charset = CrashlyticsReportPersistence.e
                // Descending order by file name
                return ob2.name.compareTo(ob1.name)
            }
            else -> {
                val ob2 = o2 as File
                val ob1 = o1 as File
                val charset = CrashlyticsReportPersistence.e
                // Only a leading slice of each name is compared, with its length taken from
                // CrashlyticsReportPersistence. Files that share that prefix compare as equal, and
                // a name shorter than the length makes substring throw.
                return ob1.name.substring(0, CrashlyticsReportPersistence.f).compareTo(ob2.name.substring(0, CrashlyticsReportPersistence.f))
            }
        }

    }
}
