package com.pritebex.androidphonelauncherpro.view

import android.view.View
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.page.PageView
import com.pritebex.androidphonelauncherpro.view.search.SearchResult

class ViewOrgSearch(
    private val owner: ViewOrg
) : SearchResult {

    override fun onAppSelected(app: ItemApplication) {
        val ctx = owner
        // A blocked launch returns before anything else, so currentView is left as it is.
        if (MyShare.isBottomDialogShowing(ctx.context)) {
            return
        }

        if (app != null) {
            // Khởi chạy App
            ActionUtils.launchAppFromView(ctx, app)

            // Logic cập nhật UI App Library
            val bottomView = ctx.libraryPage.vSuggest
            // Moves the launched app to the front of the library list. An entry matching by exact
            // package name is replaced by the passed instance.
            if (bottomView != null) {
                val list = bottomView.apps
                var foundInList = false

                // Duyệt danh sách để tìm app, nếu có thì đưa lên đầu
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.packageName.equals(app.packageName, ignoreCase = false)) {
                        // Removing through the list during iteration is safe only because of the
                        // break that follows. The iterator is never advanced again.
                        list.remove(item)
                        list.add(0, app) // Add lại vào đầu
                        foundInList = true
                        break
                    }
                }

                // Nếu không tìm thấy trong list, add thẳng vào đầu
                if (!foundInList) {
                    list.add(0, app)
                }

                bottomView.layoutPreview()
            }

            // State 1 is set by ViewOrgFolder.onItemAdded. A launch from search advances it to 2.
            if (ctx.actionState == 1) {
                ctx.actionState = 2
            }
        }

        // Reset currentView
        if (ctx.currentView != null) {
            ctx.currentView = null
        }
    }

    override fun onSearchStart() {
        owner.orgResult.onHidePages()
    }

    override fun onSearchEnd() {
        val ctx = owner
        // Page 0 fades the widget page in over 400 ms. Other pages hide the blur view if it is
        // visible.
        if (ctx.currentPage != 0) {
            val blur = ctx.blurView
            if (blur.visibility == View.VISIBLE) {
                blur.visibility = View.GONE
            }
        } else {
            val widgetPage = ctx.widgetPage
            widgetPage.visibility = View.VISIBLE
            widgetPage.animate().alpha(1.0f).setDuration(400L).start()
        }

        // Logic xóa search view và phục hồi UI của trang hiện tại
        if (ctx.container.indexOfChild(ctx.searchView) != -1) {
            // The page image and bottom bar are restored only if the search view was actually
            // attached.
            ctx.container.removeView(ctx.searchView)
            (ctx.pages[ctx.currentPage] as PageView).animateImageIn(ctx.wallpaperView)
            ctx.appsBottom.animateToNormal()
        }

        // Reset currentView
        ctx.currentView = null
    }
}
