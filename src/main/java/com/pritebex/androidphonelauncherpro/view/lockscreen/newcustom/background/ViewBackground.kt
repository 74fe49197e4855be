/*
 * Shows the lock screen background as three full-size children stacked in the order they are
 * added: an animated weather view at the bottom, an image view above it and a blur layer on top.
 * setBackgroundType records the type and item, then sets which children are visible and what fills
 * the image. TYPE_NONE shows the device wallpaper, type 2 shows weather data, and type 4 starts a
 * background thread for emojis. Any other type uses the item's images or a color gradient through
 * applyItemBackground. The blur layer is made visible in every branch.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background

import android.Manifest
import android.app.WallpaperManager
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Shader
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.os.a_2

import com.bumptech.glide.Glide
import com.github.mmin18.widget.RealtimeBlurView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemBackground
import com.pritebex.androidphonelauncherpro.other.Storage
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.ViewAnimBg

class ViewBackground(control : ServiceControl):RelativeLayout(control) {
    companion object{
        const val TYPE_NONE = 0
    }
    val imageView:ImageView
    val blurView:View
    val animView:ViewAnimBg
    val messageHandler:Handler
    /**
     * Picks the entry of the item's path list in applyItemBackground. It is reset to 0 there when
     * out of range and is not advanced in this class.
     */
    var imageIndex = 0
    var backgroundType = 0
    var backgroundItem:ItemBackground?=null
    /**
     * Recycled and cleared when an emoji background is set without emojis.
     */
    var cachedBitmap:Bitmap?=null



    init {
        setPadding(0,1,0,1)
        animView = ViewAnimBg(control)
        animView.visibility = View.GONE
        // -1 is MATCH_PARENT for both sides. animView is added first, so it draws beneath the
        // image and blur layers.
        addView(animView,-1,-1)
        imageView = ImageView(control)
        imageView.setImageResource(R.drawable.black_background)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView,-1,-1)

        // setRenderEffect exists only from API 31, so older devices inflate a RealtimeBlurView
        // instead. Both branches apply the same overlay color.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            blurView = View(context)
            val effect = a_2.g(Shader.TileMode.CLAMP)
            (blurView as View).setRenderEffect(effect)
            (blurView as View).setBackgroundColor(Color.parseColor("#1f121212"))
        }
        else{
            val realBlurView = LayoutInflater.from(context).inflate(R.layout.realtime_blur_view,null) as RealtimeBlurView
            blurView = realBlurView
            realBlurView.setOverlayColor(Color.parseColor("#1f121212"))
        }
        addView(blurView,-1,-1)

        // Handler(Callback) binds to the Looper of the thread running this constructor.
        messageHandler =  Handler(ServiceMessageHandler(16, this))
    }

    /**
     * Used for TYPE_NONE. It shows the image and blur, hides the weather animation, then picks an
     * image by API level, falling back to a bundled drawable when no image is available.
     */
    private fun getWallpaper(){
        blurView.visibility = VISIBLE
        imageView.visibility = VISIBLE
        animView.visibility = View.GONE
        animView.updateClouds()
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            val storage = Storage(context)
            val share = storage.preferences
            // On API 33 and above the image comes from a file path saved under WALL_PATH. An empty
            // path, or a file that BitmapFactory cannot decode (it returns null), falls back to
            // bg_1.
            val wallpaperPath = share.getString("WALL_PATH","") ?: ""
            if(wallpaperPath.length==0){
                imageView.setImageDrawable(resources.getDrawable(R.drawable.bg_1))
            }else{

                val bitmap = BitmapFactory.decodeFile(wallpaperPath)
                if(bitmap!=null){
                    imageView.setImageBitmap(bitmap)
                }else{
                    imageView.setImageDrawable(resources.getDrawable(R.drawable.bg_1))
                }
            }
        }else{
            // Below API 33 the system wallpaper is read only when READ_EXTERNAL_STORAGE is
            // granted. No permission, a missing drawable or a thrown exception all show
            // black_background.
            val permissionBoolean = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            if(permissionBoolean){
                try{
                    val manager = WallpaperManager.getInstance(context)
                    val drawable = manager?.drawable
                    if(drawable!=null){
                        imageView.setImageDrawable(drawable)

                    }else{
                        imageView.setImageResource(R.drawable.black_background)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    imageView.setImageResource(R.drawable.black_background)
                }
            }else{
                imageView.setImageResource(R.drawable.black_background)
            }
        }
    }
    /**
     * Both fields are set before branching because applyItemBackground reads backgroundItem, not
     * this argument.
     */
    fun setBackgroundType(type:Int,item:ItemBackground?){
        backgroundType = type
        backgroundItem = item
        if(type== TYPE_NONE){
            getWallpaper()
        }else{
            val tmp1 = blurView
            val tmp2 = imageView
            val tmp3 = animView
            // weather background
            if(type== 2){
                tmp1.visibility = VISIBLE
                tmp3.visibility = VISIBLE
                tmp2.visibility = View.GONE
                val dataWeather = MyShare.getWeatherData(context)
                if(dataWeather!=null)tmp3.setDataWeather(dataWeather)
            // emoji background
            }else if(type== 4){
                tmp3.visibility = View.GONE
                tmp2.visibility = VISIBLE
                tmp1.visibility = VISIBLE
                if(item!=null&&item.emojis!=null&&item.emojis!!.size>0){
                    // For a non-empty emoji list, the work runs on a new thread that is given this
                    // view and the item.
                    Thread(androidx.constraintlayout.motion.widget.BackgroundTask(29,this,item)).start()
                }else{
                    // With no emojis, the previous bitmap is recycled and the field set to null,
                    // so the field never keeps a recycled bitmap.
                    if(cachedBitmap!=null){
                        cachedBitmap!!.recycle()
                    }
                    cachedBitmap=null
                }
            }else{
                if(item!=null){
                    tmp1.visibility = VISIBLE
                    tmp2.visibility = VISIBLE
                    tmp3.visibility = View.GONE
                    tmp3.updateClouds()
                    applyItemBackground()
                }else{
                    tmp1.visibility = VISIBLE
                    tmp2.visibility = VISIBLE
                    tmp3.visibility = View.GONE
                    tmp3.updateClouds()
                    tmp2.setImageResource(R.drawable.black_background)
                }
            }
        }
    }

    /**
     * Requires backgroundItem to be set, since the !! throws otherwise. Paths take priority over
     * colors, and black_background is used when both are null or empty.
     */
    fun applyItemBackground(){
        val background = backgroundItem!!
        val root = imageView
        if(backgroundItem!!.paths!=null&&(!backgroundItem!!.paths!!.isEmpty())){
            // Resets a stale index: with 3 paths, an imageIndex of 3 or more goes back to 0.
            if(imageIndex>=backgroundItem!!.paths!!.size){
                imageIndex = 0
            }

            // Glide loads the chosen path asynchronously into the image view.
            Glide.with(context)
                .load(backgroundItem!!.paths!!.get(imageIndex))
                .into(root)
        }else if(backgroundItem!!.colors!=null&&!backgroundItem!!.colors!!.isEmpty()){
            // The gradient is built from the item's angle, colors and radian.
            val colorEnd = backgroundItem!!.colors?.let {
                OtherUtils.createColorGradient(backgroundItem!!.angle, it, backgroundItem!!.radian)
            }
            root.setImageDrawable(colorEnd)
        }else{
            root.setImageResource(R.drawable.black_background)
        }
    }
}
