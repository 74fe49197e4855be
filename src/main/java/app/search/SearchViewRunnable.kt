/*
 * Runs one of two keyboard actions on a search view, chosen by type. Type 0 hides the keyboard for
 * its edit text, if there is one. Any other type shows the keyboard or collapses the view,
 * depending on where the view sits horizontally in its window.
 */
package app.search

import com.pritebex.androidphonelauncherpro.custom.ViewSearch
import com.pritebex.androidphonelauncherpro.utils.ActionUtils

class SearchViewRunnable(val vsearch: ViewSearch, val type: Int) : Runnable {
    override fun run() {
        if (type == 0) {
            vsearch.editText?.let { edit -> ActionUtils.hideKeyboard(vsearch.context, edit) }
        } else {
            val currentSearch = vsearch
            val pos = IntArray(2)
            currentSearch.getLocationInWindow(pos)
            // The keyboard is shown only when the view's left edge lies within the first quarter
            // of the screen width. For example, on a 1080 px wide screen an x of 200 shows it and
            // an x of 300 collapses the view. editText must be non-null on that path.
            if (pos[0] < currentSearch.resources.displayMetrics.widthPixels / 4) {
                ActionUtils.showKeyboard(vsearch.context, vsearch.editText!!)
            } else {
                vsearch.collapse(false)
            }
        }
    }

}
