/*
 * Lists the actions that can be assigned to a gesture of the assistive-touch button. Each ItemMode
 * becomes a ViewItemAssis whose type is set on bind. modeType selects which saved gesture to
 * compare against: 100 single tap, 101 double tap, 102 long press. The row whose type equals the
 * saved action has its icon and label tinted my_light_primary. Taps pass the row's type to
 * ModeAssisClick; the adapter does not save the choice itself.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemMode
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.assistive.item.ItemClickResult
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssis
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewHome

class AdapterMode(
    val arrMode: ArrayList<ItemMode>,
    val clickListener: ModeAssisClick,
    val modeType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = arrMode.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val params = (holder as Holder)
        val type = arrMode.get(position).type
        params.modeView.type1 = type
        // Every bind resets to #222222 first, so a recycled row that was highlighted does not keep
        // the tint.
        params.modeView.im.setColorFilter(Color.parseColor("#222222"))
        params.modeView.tv.setTextColor(Color.parseColor("#222222"))

        // With any modeType other than 100, 101 or 102, no row is highlighted.
        if (modeType == 100) {
            if (MyShare.getSingleTap(holder.itemView.context) == arrMode.get(position).type) {
                // SRC_IN replaces the icon's colour inside its own shape; the reset above uses the
                // single-argument ImageView overload, which applies SRC_ATOP.
                params.modeView.im.setColorFilter(
                    params.modeView.context.getColor(R.color.my_light_primary),
                    PorterDuff.Mode.SRC_IN
                )
                params.modeView.tv.setTextColor(params.modeView.context.resources.getColor(R.color.my_light_primary))
            }

        } else if (modeType == 101) {
            if (MyShare.getDoubleTap(holder.itemView.context) == arrMode.get(position).type) {
                params.modeView.im.setColorFilter(
                    params.modeView.context.getColor(R.color.my_light_primary),
                    PorterDuff.Mode.SRC_IN
                )
                params.modeView.tv.setTextColor(params.modeView.context.resources.getColor(R.color.my_light_primary))
            }

        } else if (modeType == 102) {
            if (MyShare.getLongPress(holder.itemView.context) == arrMode.get(position).type) {
                params.modeView.im.setColorFilter(
                    params.modeView.context.getColor(R.color.my_light_primary),
                    PorterDuff.Mode.SRC_IN
                )
                params.modeView.tv.setTextColor(params.modeView.context.resources.getColor(R.color.my_light_primary))
            }

        }


    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = ViewItemAssis(parent.context)
        val holder = Holder(view)
        return holder
    }

    inner class Holder(val modeView: ViewItemAssis) : RecyclerView.ViewHolder(modeView) {

        init {
            modeView.selected = true
            modeView.icon.setColorFilter(Color.parseColor("#222222"))
            modeView.label.setTextColor(Color.parseColor("#222222"))
            modeView.keepEmptyLabel = true
            // The listener reads layoutPosition when the tap happens, so it reports the type at
            // the row's current index rather than the one it was created for.
            modeView.itemClickListener = object : ItemClickResult {
                override fun onItemClicked(home: ViewHome?, view: ViewItemAssis?) {
                    clickListener.onModeSelected(arrMode.get(layoutPosition).type)
                }
            }
            modeView.home = null
        }
    }
}
