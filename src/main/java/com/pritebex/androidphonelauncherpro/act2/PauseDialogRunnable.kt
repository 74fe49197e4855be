/*
 * Shows a bottom sheet once, after the app has become the default launcher. Each run first returns
 * if MyShare's first-load value is 1, and returning this way does not repost, so the loop ends for
 * good. The sheet is built only when the loading dialog is hidden, the app is the default
 * launcher, and launcher_default, written by CheckDefaultRunnable, is true. Before building, it
 * removes any earlier sheet from the container, records showing_bottom_dialog true, and sets the
 * first-load value to 1. It then either stops through cleanupHandler, if MyShare reports the sheet
 * as showing, or checks again on repeatHandler in 3000 ms.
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.AnimationChoiceListener
import com.pritebex.androidphonelauncherpro.utils.MyShare

class PauseDialogRunnable(
    val activity: HomeActivity,
    val container: RelativeLayout,
    val cleanupHandler: Handler,
    val repeatHandler: Handler
) : Runnable {

    override fun run() {
        val d = activity
        val mShare = MyShare.getFirstLoadLottie(d.applicationContext)


        // Once a sheet has been shown, this guard returns on every later run.
        if (mShare == 1) {
            return
        }

        if (!d.loadDialog!!.isShowing && d.isDefaultLauncher() && MyShare.getPreferences(
                d.applicationContext
            ).getBoolean("launcher_default", false)
        ) {
            val REQUEST_MODE = intArrayOf(1)
            // An earlier sheet, such as the one from CheckDefaultRunnable, is removed only if it
            // is still attached to this container, so two sheets never stack.
            activity.rootLayout?.let { root ->
                if (root.parent == container) {
                    container.removeView(root)
                }
            }
            activity.rootLayout = RelativeLayout(d)
            MyShare.getPreferences(d)
                .edit()
                .putBoolean("showing_bottom_dialog", true)
                .apply()

            // Storing 1 here, before the sheet is built, makes the guard at the top return on all
            // later runs.
            MyShare.setFirstLoadLottie(
                1,
                d.applicationContext
            )


            val density = d.resources.displayMetrics.density
            // The geometry matches CheckDefaultRunnable: 380 dp tall, aligned to the bottom, with
            // only the top corners rounded by 50 px.
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (380 * density).toInt()
            )

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            d.rootLayout?.layoutParams = layoutParams

            val revealDrawable = GradientDrawable()
            revealDrawable.setColor(Color.parseColor("#FFFFFF"))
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
            // The sheet starts 300 dp lower and the animator below brings it to 0 over 500 ms.
            d.rootLayout?.translationY = (300 * density)

            val rootView =
                LayoutInflater.from(d)
                    .inflate(R.layout.layout_bottom_dialog, null)
            val textViewDialog = rootView.findViewById<TextView>(R.id.textViewDialog)
            val imageViewOn = rootView.findViewById<ImageView>(R.id.im_OffRunning)
            val imageViewOff = rootView.findViewById<ImageView>(R.id.imageViewOffRunning)
            val textView2 = rootView.findViewById<Button>(R.id.textView2)

            val cl_fake_main = rootView.findViewById<RelativeLayout>(R.id.cl_fake_main)
            val cl_main = rootView.findViewById<RelativeLayout>(R.id.cl_main)
            // The real content cl_main is shown and the placeholder cl_fake_main is hidden.
            cl_fake_main.visibility = View.GONE
            cl_main.visibility = View.VISIBLE

            // REQUEST_MODE is a one-element array, so the listener and this method share the same
            // storage for its value.
            val listener =
                AnimationChoiceListener(
                    REQUEST_MODE,
                    imageViewOn,
                    imageViewOff,
                    textViewDialog,
                    textView2,
                    d,
                    container,
                    5
                )
            textView2.setOnClickListener(listener)

            val centerParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            rootView.layoutParams = centerParams

            d.rootLayout?.addView(rootView)
            container.addView(d.rootLayout)

            val animator = ObjectAnimator.ofFloat(d.rootLayout, "translationY", 0f)
            animator.duration = 500
            animator.interpolator = DecelerateInterpolator()
            animator.start()

        }

        // The stop request goes to cleanupHandler, while a repeat is posted on repeatHandler.
        if (MyShare.isBottomDialogShowing(d))
            cleanupHandler.removeCallbacksAndMessages(this)
        else
            repeatHandler.postDelayed(this, 3000)

    }
}
