/*
 * Builds the launcher's app-library page: a scrolling column of library views, a full-size app
 * search overlay, and a top strip holding an optional native ad card above the search bar. Typing
 * in the search bar drives the overlay: opening fades it in and shrinks the app list, closing
 * reverses that, and queries filter the overlay's adapter. Ad visibility sets the layout. The
 * container counts as taking space unless it is GONE, and updateAdLayout turns that state into the
 * search header height, the search-bar margins and the blur and board heights. initPage must run
 * first, because it records topoldMargin and creates the blur view those later sizes use.
 */
package com.pritebex.androidphonelauncherpro.view.page

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.cardview.widget.CardView

import app.launcher.callbacks.CallbackDispatcher

import com.github.mmin18.widget.RealtimeBlurView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.custom.ScrollOverRv
import com.pritebex.androidphonelauncherpro.custom.ViewSearch
import com.pritebex.androidphonelauncherpro.view.page.library.LayoutSearchApp
import com.pritebex.androidphonelauncherpro.view.page.library.PageLibraryResult
import com.pritebex.androidphonelauncherpro.view.page.library.ViewLibrary

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class PageLibraryView(activity: HomeActivity) : PageBeltView(activity) {
    /**
     * Top offset passed to initPage, read by every later height calculation; it stays 0 until
     * initPage runs.
     */
    var topoldMargin=0
    var vSuggest: ViewLibrary? = null
    /**
     * Library views that the page-wide handlers below iterate to refresh, prune or re-layout.
     */
    val lst=ArrayList<ViewLibrary>()
    val scrlViewApp:ScrollView
    val rlApps:LinearLayout
    val layoutSearchApp:LayoutSearchApp
    val viewSearchContainer:LinearLayout
    var adContainer: RelativeLayout? = null
    var adFrame: FrameLayout? = null
    /**
     * The search bar; its callbacks switch between the app list and the search overlay.
     */
    val viewSearch=ViewSearch(activity).also {
        it.id=222
        it.setHindEdt(R.string.search_app)
        it.setSearchResult(object:ViewSearch.SearchResult{
            // Shows the overlay while the app list shrinks and fades out behind it.
            override fun onSearchOpened() {
                val k=layoutSearchApp
                k.visibility=View.VISIBLE
                var m=k
                // Scrolling back to the top is attempted only when the list is attached and has
                // items, and any exception is swallowed so the open animation still runs.
                try{
                    val r=m.recyclerView
                    if(r!=null&&r.isAttachedToWindow&&r.adapter!=null){
                        val adp=r.adapter
                        if(adp!=null&&adp.itemCount>0) {
                            r.scrollToPosition(0)
                        }
                    }
                }catch (_:Exception){}
                // The overlay fades in over 300 ms, while the list scales to 90% and fades over
                // 500 ms before PageLibraryRunnable runs with code 2.
                m.animate()
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
                scrlViewApp.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .alpha(0f)
                .setDuration(500)
                .setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction(PageLibraryRunnable(this@PageLibraryView, 2))
                .start()
            }

            override fun onSearchClosed() {
                // The list is made visible before its animation so it can be seen as it scales
                // back to full size and opacity.
                scrlViewApp.visibility=View.VISIBLE
                // The overlay fades out over 300 ms and then PageLibraryRunnable runs with code 1.
                layoutSearchApp.animate()
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction(PageLibraryRunnable(this@PageLibraryView, 1))
                .start()
                scrlViewApp.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .start()
            }

            override fun onQueryChanged(text: String?) {
                // A null query is ignored, while an empty string is still passed to the adapter's
                // filter.
                if(text==null) return
                (layoutSearchApp).apply {
                  adapter?.filter(text)
                }
            }

        })
    }

    override fun onPageVisible() {
        viewSearch.updateBackground()
        lst.forEach {
            it.updateBackground()
        }
    }
    /**
     * Asks each library to remove the app identified by this pair.
     */
    override fun onPairReceived(first: String, pkg: String) {
        for (lib in lst) {
            lib.removeApp(first, pkg)
        }
    }
    /**
     * In each library, removes only the first app whose package name contains the text, then stops
     * scanning that library; the `!!` requires every scanned package name to be non-null.
     */
    override fun onTextChanged(text: String) {
        for (lib in lst) {
            val apps = lib.apps
            for (i in apps.indices) {
                val k = apps[i].packageName!!.contains(text)
                if (k) {
                    apps.removeAt(i)
                    // A relayout follows only when the removed app was among the first seven
                    // entries; libraries without a category rebuild their preview, the others
                    // re-lay their icons.
                    if (i < 7) {
                        if(lib.itemCategory==null) lib.layoutPreview()
                        else lib.relayoutIcons()
                    }
                    break
                }
            }
        }
    }
    override fun onPageHidden() {
        lst.forEach {
            // Only libraries that have a more view or a featured library are re-laid out when the
            // page hides.
            if(it.moreView!=null||it.featuredLibrary!=null) {
                if(it.itemCategory==null)it.layoutPreview()
                else it.relayoutIcons()
            }
        }
    }


    init {
         // Root layer that holds the app list and, on top of it, the search overlay.
         val rl = RelativeLayout(activity).also {
            addView(it, -1, -1)
        }
        scrlViewApp=ScrollView(activity).apply {
            isVerticalScrollBarEnabled=false
            rl.addView(this, -1, -1)
        }
        rlApps=LinearLayout(activity).also {
            it.orientation=LinearLayout.VERTICAL
            it.gravity=13
            scrlViewApp.addView(it, -1, -2)
        }

        // The overlay starts GONE and fully transparent, which is the state onSearchOpened
        // animates from; the overscroll helper is attached to its recycler view.
        layoutSearchApp=LayoutSearchApp(activity).also {
            val ll=it.recyclerView
            ScrollOverRv(ll, this, false, null)
            it.visibility=View.GONE
            it.alpha=0f
            rl.addView(it,-1,-1)
        }
        viewSearchContainer = LinearLayout(activity).apply {
            this.orientation=LinearLayout.VERTICAL
            layoutParams= RelativeLayout.LayoutParams(-1, -2)
        }
        // Any failure while building the ad views is swallowed, leaving the search container with
        // only the search bar.
        try{
            // Ad container setup, hidden until an ad is shown
            adContainer=RelativeLayout(activity).also {
                // Starts INVISIBLE, so updateAdLayout and initPage still reserve banner space
                // until something sets it to GONE.
                it.id=generateViewId()
                it.visibility=View.INVISIBLE
            }
            
            val adContainerParams = RelativeLayout.LayoutParams(-1, -2).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                it.setMargins(0, resources.getDimensionPixelSize(R.dimen.dp12), 0, 0)
            }
            
            val adCard = CardView(activity,null).also {
                it.layoutParams= RelativeLayout.LayoutParams(-1, -2).also { param->
                    param.addRule(RelativeLayout.CENTER_VERTICAL)
                    param.setMargins(
                        it.resources.getDimensionPixelSize(R.dimen.dp8), 
                        it.resources.getDimensionPixelSize(R.dimen.dp8), 
                        it.resources.getDimensionPixelSize(R.dimen.dp8), 
                        it.resources.getDimensionPixelSize(R.dimen.dp6)
                    )
                }
                it.cardElevation=0f
                it.radius = it.resources.getDimension(R.dimen.dp16)
                // Transparent, with no elevation, so only the ad content drawn into the frame is
                // visible inside the rounded corners.
                it.setCardBackgroundColor(0x00000000)
            }
            
            // Frame that receives the native ad
            val frame = FrameLayout(activity).apply { 
                this.id = generateViewId()
                layoutParams = FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_VERTICAL)
            }
            
            val innerContainer = RelativeLayout(activity).apply {
                layoutParams = RelativeLayout.LayoutParams(-1, -2)
                addView(frame)
            }
            adCard.addView(innerContainer)
            
            adContainer?.addView(adCard)
                
            adContainer?.apply {
                // adFrame is what showAdIfNeeded hands to UnifiedHelper as the native ad target.
                adFrame = frame
                
                try {
                    minimumHeight = resources.getDimensionPixelSize(R.dimen.ad_container_min_height)
                } catch (_: Exception) {}
            }
            
            // The ad container is placed above the search bar, which is added to the same vertical
            // container next.
            adContainer?.let { viewSearchContainer.addView(it, adContainerParams) }
        }catch (_:Exception){}
        viewSearchContainer.addView(viewSearch,-1,-2)
        // Added after the root layer, so the search strip is drawn over both the list and the
        // overlay.
        addView(viewSearchContainer,-1,-2)

        OverScrollDecoratorHelper.setUpOverScroll(scrlViewApp).setOverScrollStateListener(CallbackDispatcher(27,this))
    }

    /**
     * Check if main search is currently visible
     */
    fun isSearchVisible(): Boolean {
        // True while the overlay is shown, including during its fade-out, because onSearchClosed
        // does not change its visibility.
        return layoutSearchApp.visibility == VISIBLE
    }
    
    /**
     * Pass the result callback on to the search layout
     */
    fun setPageLibraryResult(callback: PageLibraryResult?) {
        layoutSearchApp.setPageLibraryResult(callback)
    }
    
    /**
     * Update layout when ad visibility changes
     */
    fun updateAdLayout() {
        // Every exception is swallowed, so a failure leaves whatever sizes were applied up to that
        // point.
        try {
            // INVISIBLE counts as visible here, so a container that is waiting for an ad still
            // reserves its banner height.
            val adVisible = adContainer?.visibility != View.GONE
            val bannerHeight = if (adVisible) {
                resources.getDimensionPixelSize(R.dimen.ad_layout_banner_height)
            } else {
                0
            }
            
            // Update layout params with new ad height
            layoutSearchApp.apply {
                // Header height = 25.5% of screen width + topoldMargin + banner height; for
                // example, 1080 px wide, margin 50 and no ad gives 275.4 + 50 = 325, and item 0 is
                // rebound to take it.
                pageIndex= (resources.displayMetrics.widthPixels * 25.5f / 100 + (topoldMargin + bannerHeight)).toInt()
                adapter?.headerHeight = pageIndex
                adapter?.notifyItemChanged(0)
            }
            
            // Search bar top margin: fixed while the ad is shown, derived from the screen width otherwise
            val newTopMargin = if (adVisible) {
                // With an ad the bar sits 8 px below it; without one the margin is 9.1% of width
                // plus topoldMargin, e.g. 98.28 + 50 → 148 at 1080 px. The bottom margin is 3% of
                // width (32 px).
                8
            } else {
                (context.resources.displayMetrics.widthPixels * 9.1f / 100 + topoldMargin).toInt()
            }
            viewSearch.layoutParams = (viewSearch.layoutParams as LinearLayout.LayoutParams).also {
                it.setMargins(
                    0, 
                    newTopMargin, 
                    0, 
                    ((context.resources.displayMetrics.widthPixels).toFloat() * 3 / 100).toInt()
                )
            }
            viewSearch.requestLayout()
            
            // Update board blur height - adjust based on ad visibility
            val baseBoardHeight = context.resources.displayMetrics.widthPixels.toFloat() * 28 / 100
            // Blur height is 28% of width plus topoldMargin and banner height, e.g. 302.4 + 50 + 0
            // → 352 at 1080 px; nothing changes before initPage has created the blur.
            val totalHeight = baseBoardHeight + topoldMargin + bannerHeight
            realtimeBlur?.layoutParams?.let {
                it.height = totalHeight.toInt()
                realtimeBlur?.layoutParams = it
            }
            
            // Update board height based on ad visibility
            val boardView = rlApps.getChildAt(0) // Get the board view (first child)
            if (boardView != null) {
                val baseTopMargin = context.resources.displayMetrics.widthPixels * 4 / 100
                val adjustedTopMargin = (context.resources.displayMetrics.widthPixels * 9.1f / 100 + bannerHeight + marTop).toInt()
                val newBoardHeight = context.resources.displayMetrics.widthPixels * 12.4f / 100
                // The board height adds up three parts: 4% of width (43 at 1080), then (9.1% of
                // width + banner + marTop) truncated, then 12.4% of width truncated (133).
                val newBoardTopMargin = baseTopMargin + adjustedTopMargin + newBoardHeight.toInt()
                
                boardView.layoutParams.height = newBoardTopMargin
                boardView.requestLayout()
            }
            
        } catch (_: Exception) {}
    }
    
    /**
     * Show ad if available and needed in search view
     */
    fun showAdIfNeeded(context: Context) {
        // Only changes anything when a native ad is available and the container is not already
        // VISIBLE; any other case collapses the container and recomputes the layout.
        try {
            val hasAd = MyLauncherApp.isNativeAdAvailable(context)
            if (hasAd) {

                if (adContainer?.visibility != View.VISIBLE) {
                    try {
                        // Raises the minimum height before the ad is shown; failures to read the
                        // dimension are ignored.
                        adContainer?.minimumHeight = resources.getDimensionPixelSize(R.dimen.ad_banner_expanded_height)
                    } catch (_: Exception) {}
                    
                    // Check if we already have a pre-loaded native ad
                    val currentNative = UnifiedHelper.nativeAd
                    if (currentNative != null) {
                        // Temporarily hide ad container
                        adContainer?.visibility = View.INVISIBLE

                        
                        // Keeps the container INVISIBLE, so the relayout reserves banner space
                        // while UnifiedHelper fills adFrame.
                        updateAdLayout()
                        
                        // Show the native ad
                        UnifiedHelper.showNativeAdToHome(context, null, adFrame, adContainer,
                            AdCloseCallbackA(this@PageLibraryView))
                        

                    } else if (FullscreenRepo.isNetworkAvailable(context)) {
                        // With no preloaded ad but a network, a load is started after 500 ms;
                        // success shows the ad the same way, and failure collapses the container.
                        Handler(Looper.getMainLooper()).postDelayed({
                            UnifiedHelper.loadNativeAd(context, success = {
                                // Temporarily hide ad container
                                adContainer?.visibility = View.INVISIBLE
                                
                                updateAdLayout()
                                
                                // Show the native ad
                                UnifiedHelper.showNativeAdToHome(context, null, adFrame, adContainer,
                                    AdCloseCallbackB(this@PageLibraryView))
                            }, fail = {
                                adContainer?.visibility = View.GONE
                                
                                updateAdLayout()
                            }, isExit = false, isFirst = true)
                        }, 500)
                    } else {
                        adContainer?.visibility = View.GONE
                        
                        updateAdLayout()
                    }
                }
            } else {
                // Collapses the container and recomputes the layout.
                adContainer?.visibility = View.GONE
                
                updateAdLayout()
            }
        } catch (_: Exception) {}
    }
    
    /**
     * Callback interface for banner ad close events
     */
    interface BannerAdCallback {
        fun onBannerClosed()
    }
    
    /**
     * Callback class for banner close from first load
     */
    inner class AdCloseCallbackA(private val pageView: PageLibraryView) : BannerAdCallback {
        /**
         * Collapses the ad container and gives its space back to the search header, bar and blur.
         */
        override fun onBannerClosed() {
            pageView.adContainer?.visibility = View.GONE
            pageView.updateAdLayout()
        }
    }
    
    /**
     * Callback class for banner close from reload
     */
    inner class AdCloseCallbackB(private val pageView: PageLibraryView) : BannerAdCallback {
        override fun onBannerClosed() {
            pageView.adContainer?.visibility = View.GONE
            pageView.updateAdLayout()
        }
    }
    
    companion object{
       const val DEFAULT_MODE=0
    }

    override fun initPage(topMearg: Int, w: Int, h: Int, mode: Int) {
        // The superclass always receives mode 1, whatever mode is passed in.
        super.initPage(topMearg, w, h, 1)
        this.topoldMargin=topMearg
        // Same rule as updateAdLayout: only a GONE container gives a banner height of 0.
        val adHeight = if (adContainer?.visibility == View.GONE) 0 else resources.getDimensionPixelSize(R.dimen.ad_layout_banner_height)
        
        // Update layout params with correct ad height
        layoutSearchApp.apply {
            pageIndex = (resources.displayMetrics.widthPixels * 25.5f / 100 + (topMearg + adHeight)).toInt()
            // Registers a listener that overrides nothing, so only the interface's own member
            // behaviour applies.
            setBannerHeightListener(object : LayoutSearchApp.BannerHeightListener {})
        }

        // Gives the same margin as updateAdLayout, with the condition written the other way round.
        val newTopMargin = if (adContainer?.visibility == View.GONE) {
            (context.resources.displayMetrics.widthPixels * 9.1f / 100 + topMearg).toInt()
        } else {
            8
        }
        viewSearch.layoutParams = (viewSearch.layoutParams as LinearLayout.LayoutParams).also {
            it.setMargins(
                0, 
                newTopMargin, 
                0, 
                ((context.resources.displayMetrics.widthPixels).toFloat() * 3 / 100).toInt()
            )
        }
        viewSearch.requestLayout()
        // Each call inflates and adds one more blur view, and realtimeBlur points to the newest
        // one.
        val aa = LayoutInflater.from(context).inflate(R.layout.dock_bg, null)
        (aa as RealtimeBlurView).let {
            realtimeBlur=it
            aa.setOverlayColor(0)
            // Inserting at the search container's index places the blur below the search strip but
            // above the app list.
            val idx = indexOfChild(viewSearchContainer)
            val baseBoardHeight = context.resources.displayMetrics.widthPixels.toFloat() * 28 / 100
            // The starting height uses the same formula that updateAdLayout reapplies later.
            val totalHeight = baseBoardHeight + topMearg + adHeight
            val lp=RelativeLayout.LayoutParams(-1, totalHeight.toInt())
            addView(aa, idx,lp)
        }


    }
}
