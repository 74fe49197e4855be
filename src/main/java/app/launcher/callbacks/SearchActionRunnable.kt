/*
 * Runnable that performs one deferred action on a search view, chosen by type. 0 shows the
 * keyboard for the search field. TEXT_CHANGE (1) empties the field and ends the current search
 * result. Any other value hides the keyboard, but only when the field exists.
 */
package app.launcher.callbacks

import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.view.search.ViewSearch

class SearchActionRunnable(
    val view: ViewSearch,
    val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> ActionUtils.showKeyboard(view.context, view.searchEdit)
            TEXT_CHANGE -> {
                if (view.searchEdit != null) view.searchEdit!!.setText("")
                if (view.searchResult != null) view.searchResult!!.onSearchEnd()
            }
            else -> if (view.searchEdit != null) ActionUtils.hideKeyboard(view.context, view.searchEdit!!)
        }
    }

    companion object {
        val TEXT_CHANGE = 1
    }
}
