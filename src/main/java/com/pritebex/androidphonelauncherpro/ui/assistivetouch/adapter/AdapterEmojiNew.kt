/*
 * Lists icon choices for the assistive-touch button: two generated backgrounds at positions 0 and
 * 1, then every asset under "emoji". A worker thread started in init renders the circle and
 * rounded-square bitmaps, stores them, then posts to a Handler that refreshes the whole list.
 * Binding loads asset rows with Glide and sets the generated bitmaps directly, then shows the
 * check mark on the row whose index is stored under "AssisIconPosition". It does not show the mark
 * when a custom image path is saved or when the index is -1. Clicks go to ActionClickListener with
 * code 8.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.clicklisteners.ActionClickListener
import com.bumptech.glide.Glide
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_displasy.ViewAssisDisplayNewEmojiListener
import com.pritebex.androidphonelauncherpro.utils.MyShare
import java.io.IOException

class AdapterEmojiNew(context: Context, val clickListener: ViewAssisDisplayNewEmojiListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var firstBitmap: Bitmap? = null
    var secondBitmap: Bitmap? = null
    val items: ArrayList<String?> = ArrayList()

    init {
        // Slots 0 and 1 show generated backgrounds, the rest are emoji assets
        items.add(null)
        // Null entries are the generated slots; asset URLs start at position 2.
        items.add(null)

        try {
            val arr = context.assets.list("emoji")!!
            for (s in arr) {
                items.add("file:///android_asset/emoji/$s")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Created on the constructing thread's Looper, so the refresh posted by the worker runs on
        // that thread rather than on the worker.
        val handler = Handler {
            notifyDataSetChanged()
            true
        }
        Thread {
            // Matches the holder's iconSize formula, so the bitmaps exactly fill the row image.
            val size = context.resources.displayMetrics.widthPixels * 18 / 100
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val color = intArrayOf(Color.parseColor("#fe222222"))
            val circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            drawBackground(Canvas(circle), paint, size, true, color)
            val square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            drawBackground(Canvas(square), paint, size, false, color)
            firstBitmap = circle
            secondBitmap = square
            // The message is sent only after both fields are set, so the rebind it causes finds
            // them.
            handler.sendEmptyMessage(0)
        }.start()

    }

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val hold = holder as Holder
        val itemUrl = items.get(position)
        val emojiView = hold.emojiView
        if (itemUrl != null) {
            Glide.with(emojiView.context).load(itemUrl).into(emojiView)
        } else if (position == 0) {
            Glide.with(emojiView.context).clear(emojiView)
            // Before the worker finishes, firstBitmap is still null, so setImageBitmap(null)
            // leaves the slot empty until the refresh.
            emojiView.setImageBitmap(firstBitmap)
        } else {
            Glide.with(emojiView.context).clear(emojiView)
            emojiView.setImageBitmap(secondBitmap)
        }
        val context = emojiView.getContext()

        // When a custom image path is stored, no preset row is marked, and the check icon keeps
        // the visibility it was inflated or recycled with.
        if (MyShare.getPreferences(context).getString("assis_image_path", null) != null) return


        // The default of 0 marks the generated circle when nothing has been saved.
        val prefArrMode = MyShare.getPreferences(context).getInt("AssisIconPosition", 0)


        // -1 means no preset is selected; as with a custom path, the check icon is left unchanged.
        if (prefArrMode == -1) return

        if (position == prefArrMode)
            hold.checkIcon.visibility = View.VISIBLE
        else hold.checkIcon.visibility = View.GONE


    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_emoji, parent, false)
        val holder = Holder(view)
        return holder
    }

    /**
     * Nested rather than inner, so the holder has no reference to the adapter; the click listener
     * gets only the holder.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val emojiView: ImageView
        val checkIcon: ImageView

        init {
            emojiView = view.findViewById<ImageView>(R.id.emojiView)
            val dm: DisplayMetrics = view.resources.displayMetrics
            val iconSize = dm.widthPixels * 18 / 100
            val padding = iconSize / 6
            emojiView.setPadding(padding, padding, padding, padding)

            val params = RelativeLayout.LayoutParams(iconSize, iconSize)
            emojiView.layoutParams = params
            // Unlike AdapterEmoji, which uses code 7, this holder passes code 8, so the two lists
            // are handled as different actions.
            emojiView.setOnClickListener(ActionClickListener(8, this))
            checkIcon = view.findViewById<ImageView>(R.id.checkIcon)
        }

        companion object {
            const val PLACEHOLDER: Int = 0
        }
    }

    companion object {
        /**
         * Same painter as in AdapterEmoji: base shape, then white discs at radii size/2 minus 1.5,
         * 2.3 and 3.1 twelfths of size. With size 240, ratio is 20, so the radii are 120, 90, 74
         * and 58.
         */
        fun drawBackground(c: Canvas, p: Paint, size: Int, circle: Boolean, color: IntArray) {
            val ratio=size / 12.0f
            if (color.size == 1) {
                p.setColor(color!!.get(0))
            } else {
                val sh = LinearGradient(
                    0.0f,
                    0.0f,
                    size.toFloat(),
                    size.toFloat(),
                    color!!,
                    null,
                    Shader.TileMode.CLAMP
                )
                p.shader = sh
            }
            if (circle) {
                c!!.drawCircle(size / 2.0f, size / 2.0f, size / 2.0f, p!!)
            } else {
                val rect = RectF(0.0f, 0.0f, size.toFloat(), size.toFloat())
                c!!.drawRoundRect(rect, size / 4.0f, size / 4.0f, p!!
                )
            }
            // Clearing the shader and resetting colour stops a gradient or an earlier alpha from
            // carrying over into the discs and into the next call with the same Paint.
            p!!.setShader(null)
            p.setColor(Color.WHITE)
            p.setAlpha(90)
            c!!.drawCircle(size / 2.0f, size / 2.0f, size / 2.0f - ratio * 1.5f, p)

            c.drawCircle(size / 2.0f, size / 2.0f, size / 2.0f - ratio * 2.3f, p)

            p.setAlpha(220)
            c!!.drawCircle(size / 2.0f, size / 2.0f, size / 2.0f - ratio * 3.1f, p)
        }
    }
}
