// CombinedContext is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.comparator

import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification.ViewGroupNotification
import com.pritebex.androidphonelauncherpro.widget.W_calendar.item.ItemEvent
import java.util.Locale
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Holds several unrelated two-argument operations, chosen by kind: kinds 0 to 5 compare two items
 * and return a negative, zero or positive Int, kinds 6 and 7 are fold steps over coroutine context
 * elements, and any other kind returns the arguments as a Pair. Arguments are cast without checks,
 * so passing the wrong types for a kind throws ClassCastException.
 */
class SortComparator(private val kind: Int) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any = when (kind) {
        0 -> {
            val item = p1 as ItemApplication
            val item1 = p2 as ItemApplication
            // Lowercasing with the default locale makes the order ignore case, so "apple" comes
            // before "Banana"; kinds 1 and 4 compare raw labels, where uppercase letters sort
            // before lowercase.
            item.label.lowercase(Locale.getDefault())
                .compareTo(item1.label.lowercase(Locale.getDefault()))
        }
        1 -> {
            val item = p1 as ItemApplication
            val item1 = p2 as ItemApplication
            item.label.compareTo(item1.label)
        }
        2 -> {
            val itemContact = p1 as ItemContact
            val itemContact1 = p2 as ItemContact
            itemContact.name.compareTo(itemContact1.name)
        }
        3 -> {
            val viewGroup = p1 as ViewGroupNotification
            val viewGroup1 = p2 as ViewGroupNotification
            if (viewGroup.sbn != null && viewGroup1.sbn != null) {
                // The operands are swapped, so a later postTime sorts first and the newest
                // notification leads; if either sbn is null, the pair counts as equal.
                viewGroup1.sbn!!.postTime.compareTo(viewGroup.sbn!!.postTime)
            } else {
                0
            }
        }
        4 -> {
            val application = p1 as ItemApplication
            val application1 = p2 as ItemApplication
            application.label.compareTo(application1.label)
        }
        5 -> {
            val e1 = p1 as ItemEvent
            val e2 = p2 as ItemEvent
            when {
                // When allDay differs, the larger value sorts first: e1.allDay 1 and e2.allDay 0
                // give 0 - 1 = -1. Equal allDay values fall back to ascending startDate.
                e1.allDay != e2.allDay -> e2.allDay - e1.allDay
                else -> e1.startDate.compareTo(e2.startDate)
            }
        }
        6 -> {
            val ctx = p1 as String
            val elem = p2 as CoroutineContext.Element
            // Acts as a fold accumulator that starts from an empty string, so the first element
            // gets no leading ", " separator.
            if (ctx.isEmpty()) elem.toString() else "$ctx, $elem"
        }
        7 -> {
            val left = p1 as CoroutineContext
            val element = p2 as CoroutineContext.Element
            // Removing the element's key first means an element with the same key is replaced
            // rather than added twice.
            val removed = left.minusKey(element.key)
            if (removed === EmptyCoroutineContext) {
                element
            } else {
                // Keep the interceptor as the last element of the combined context.
                val interceptor = removed[ContinuationInterceptor]
                // Example: left [A, Interceptor] plus B gives Combined(Combined(A, B),
                // Interceptor), and left [Interceptor] alone plus B gives Combined(B,
                // Interceptor).
                if (interceptor == null) CombinedContext(removed, element) else {
                    val left2 = removed.minusKey(ContinuationInterceptor)
                    if (left2 === EmptyCoroutineContext) CombinedContext(element, interceptor)
                    else CombinedContext(CombinedContext(left2, element), interceptor)
                }
            }
        }
        else -> p1 to p2
    }
}
