package com.pritebex.androidphonelauncherpro.view.folder

class RLeftRunnable(private val dragDropFolder: DragDropFolder) : Runnable {

    /**
     * While posted, each run moves the folder one page back and carries the touched app onto that
     * page.
     */
    override fun run() {
        val viewPager = dragDropFolder.host.content.folderView

        if (viewPager.currentPage > 0) {
            // Switch to the previous page
            viewPager.touchResult.onSwipeRight()

            val pages = viewPager.folders

            //Xóa app đang chạm trên page cũ
            val page = pages.iterator()
            while (page.hasNext()) {
                // Stops scanning when no app is being touched. addApp then returns on null, so
                // only the page changes.
                val appTouched = viewPager.touchedApp ?: break

                val curPage = page.next() as PageAppFolder
                //Tìm vị trí của app trong trang
                if (curPage.indexOfChild(appTouched) != -1) {
                    curPage.apps.remove(appTouched)
                    curPage.removeView(appTouched)
                }
            }

            //thiết lập app đang chạm lên trang mới
            (pages[viewPager.currentPage] as PageAppFolder).addApp(viewPager.touchedApp, AddAppExtra())
        }
        // Reposts itself every 700 ms whether or not it moved, until removed from the handler.
        dragDropFolder.handler.postDelayed(this, 700.toLong())
    }

}
