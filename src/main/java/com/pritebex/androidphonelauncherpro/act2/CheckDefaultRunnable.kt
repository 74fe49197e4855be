/*
 * Polls, on the given Handler, whether this app is the default launcher. If it is not, and the
 * loading dialog is hidden, it slides a bottom sheet into the container once. The one-element
 * doneFlag array is shared with the caller and records that the sheet was built. After each check,
 * the runnable either stores launcher_default true in MyShare preferences and stops reposting, or
 * schedules itself again in 5000 ms.
 */
package com.pritebex.androidphonelauncherpro.act2

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.MyShare
import home.HomeClickListener

class CheckDefaultRunnable(
    val doneFlag: BooleanArray,
    val activity: HomeActivity,
    val container: RelativeLayout,
    val handler: Handler
) : Runnable {

    override fun run() {
        val d = activity
        // The sheet is built only while doneFlag[0] is false, the loading dialog is not showing,
        // and another app is the default launcher.
        if (!doneFlag[0] && !d.loadDialog?.isShowing!! && !d.isDefaultLauncher()) {
            d.rootLayout = RelativeLayout(d)
            val density = d.resources.displayMetrics.density
            // The height is 380 dp in pixels; for example, density 2.0 gives 760 px.
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (380 * density).toInt()
            )
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            d.rootLayout?.layoutParams = layoutParams

            val revealDrawable = GradientDrawable()
            revealDrawable.setColor(Color.parseColor("#FFFFFF"))
            // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left. Only
            // the two top corners are rounded, by 50 px.
            val radii = FloatArray(8)
            radii[0] = 50f
            radii[1] = 50f
            radii[2] = 50f
            radii[3] = 50f
            radii[4] = 0f
            radii[5] = 0f
            radii[6] = 0f
            radii[7] = 0f
            revealDrawable.cornerRadii = radii
            d.rootLayout?.background = revealDrawable

            // The sheet starts 300 dp below its resting place, and the animator below slides it up
            // to 0 over 500 ms.
            d.rootLayout?.translationY = (300 * density)

            val rootView = LayoutInflater.from(d).inflate(R.layout.layout_bottom_dialog, null)
            val textView2 = rootView.findViewById<Button>(2131362042)
            val cl_fake_main = rootView.findViewById<RelativeLayout>(R.id.cl_fake_main)
            val cl_main = rootView.findViewById<RelativeLayout>(R.id.cl_main)
            val textViewDialog = rootView.findViewById<TextView>(2131363013)
            // This variant shows cl_fake_main and hides cl_main; PauseDialogRunnable does the
            // opposite.
            cl_fake_main.visibility = View.VISIBLE
            cl_main.visibility = View.GONE

            val centerParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            rootView.layoutParams = centerParams

            val a1 = HomeClickListener(d,cl_fake_main,cl_main,container, 0)
            val a2 = HomeClickListener(cl_fake_main,cl_main,container,d)

            textView2.setOnClickListener(a1)
            textViewDialog.setOnClickListener(a2)

            d.rootLayout?.addView(rootView)
            container.addView(d.rootLayout)

            val animator = ObjectAnimator.ofFloat(d.rootLayout, "translationY", 0f)
            animator.duration = 500
            animator.interpolator = DecelerateInterpolator()
            animator.start()

            // Setting the flag makes every later run skip building the sheet and take the stop
            // branch below.
            doneFlag[0] = true
            handler.removeCallbacksAndMessages(this)
        }

        // Either outcome ends polling and writes launcher_default true, which PauseDialogRunnable
        // requires before it shows its own sheet.
        if (d.isDefaultLauncher() || doneFlag[0]) {
            handler.removeCallbacksAndMessages(this)
            MyShare.getPreferences(d.applicationContext)
                .edit()
                .putBoolean("launcher_default", true)
                .apply()
        } else {
            // Otherwise it checks again in 5000 ms.
            handler.postDelayed(this, 5000)
        }
    }
}
