/*
 * Builds an avatar picker grid from the files in the app data Avatar folder, creating the folder
 * when it is absent. The path list gets an empty entry at index 0, and the adapter adds one more
 * row in front of it. Position 0 shows the add icon, position 1 the bundled asset image, and any
 * position n of 2 or more the file avatarPaths[n - 1]. Each holder sizes its card to a fifth of
 * the screen width.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.content.Context
import app.click.ClickDispatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import java.io.File

/**
 * Hiển thị thư viện ảnh, thư mục cài đặt lưu ảnh avatar
 */
class AdapterAvatar (
    context: Context,
    val clickListener: AvatarResult
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val avatarPaths = arrayListOf<String>()

    init {
        if(avatarPaths.size>0) avatarPaths.clear()

        //lấy avatar trong thư mục phần mềm xử lý khi hiên thị
        val appDataDir = OtherUtils.getAppDataDir(context)+"/Avatar"
        val file = File(appDataDir)
        if(file.exists()) {
            val files = file.listFiles()
            if(files!=null && files.isNotEmpty()) {
                // Files keep whatever order listFiles returns, which is not sorted.
                for(p in files) avatarPaths.add(p.path)
            }
        } else file.mkdirs()

        // Inserted after the files so the empty entry ends up first; onBindViewHolder draws an
        // empty entry with the asset image.
        avatarPaths.add(0,"")
    }

    class Holder(itemView: View, val owner: AdapterAvatar): RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.dialog_choose_size_avatar_im)

        companion object {
            const val DEFAULT_INDEX = 0
        }

        init {
            val margin = itemView.resources.getDimension(R.dimen.margin_space_small).toInt()

            // Leaves room for a margin on each side so five cards fill a row. On a 1080 px screen
            // with an 8 px margin, each card is 216 - 16 = 200 px plus 16 px of margins.
            var width = itemView.resources.displayMetrics.widthPixels/5 - margin*2

            val lp = LinearLayout.LayoutParams(width, width)

            //cách đều
            lp.setMargins(margin,margin,margin,margin)

            val card = itemView.findViewById<CardView>(R.id.dialog_choose_size_avatar_card)
            card.layoutParams = lp

            imageView.setOnClickListener(ClickDispatcher(27, this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_choose_size_avatar, parent, false)
        return Holder(view, this)
    }

    override fun getItemCount(): Int {
        // One extra row for the add button. For example, two files give ["", a, b] and four rows.
        return avatarPaths.size+1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder

        val im = holder.imageView

        if(position == 0) {
            im.setImageResource(R.drawable.im_add_light)
        } else {
            val p = position - 1

            if(avatarPaths[p].isEmpty()) im.setImageBitmap(OtherUtils.loadAssetBitmap(im.context,"image/im_phone.png"))
            else Glide.with(im.context).load(avatarPaths[p]).into(im)
        }
    }

    interface AvatarResult {
        fun onAvatarSelected(s: String?)
    }
}
