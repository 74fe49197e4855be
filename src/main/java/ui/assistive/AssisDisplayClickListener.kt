/*
 * Click listener for the assistive display settings whose behaviour is fixed by the constructor
 * that built it. The two constructors take the same types in swapped order, and that order alone
 * sets mode.
 */
package ui.assistive

import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.DisplaySettingForAtActivity
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_displasy.ViewAssisDisplayNew
import com.pritebex.androidphonelauncherpro.utils.MyShare

// Mode 0 opens the image selection, mode 1 resets the assistive display to its default look.
class AssisDisplayClickListener : View.OnClickListener {
    val mode: Int
    val display: ViewAssisDisplayNew
    val activity: DisplaySettingForAtActivity

    constructor(activity: DisplaySettingForAtActivity, display: ViewAssisDisplayNew) {
        this.mode = 0
        this.activity = activity
        this.display = display
    }

    /**
     * Passing display before activity selects mode 1, so swapping the arguments at a call site
     * switches the behaviour without any compile error.
     */
    constructor(display: ViewAssisDisplayNew, activity: DisplaySettingForAtActivity) {
        this.mode = 1
        this.display = display
        this.activity = activity
    }

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val activityLocal = activity
                val displayLocal = display
                MyLauncherApp.logCustomEvent(activityLocal, "ViewAssisDisplayNew", "Select_ImageClick")
                // The picker opens through the display's own activity reference, not the
                // constructor's activity, and nothing happens when that reference is null.
                displayLocal.activity?.openImagePicker()
            }
            else -> {
                val displayLocal = display
                // Resetting applies mode 0 with an empty string, hides the change-image row and
                // the current image, and restores the selection icon. It stores position 0 and a
                // null image path before rebuilding the emoji list.
                displayLocal.applyMode(0, "")
                displayLocal.ll_changeImage.visibility = View.GONE
                displayLocal.imgSelect!!.setImageResource(R.drawable.ic_image_curent_at)
                displayLocal.currentImg!!.visibility = View.GONE
                MyShare.setAssistiveIconPosition(0, activity)
                MyShare.setAssistiveImagePath(displayLocal.context, null)
                displayLocal.setupEmojiList()
            }
        }
    }
}
