package com.pritebex.androidphonelauncherpro.view.folder

class RRightRunnable(private val dragDropFolder: DragDropFolder) : Runnable {

    /**
     * Unlike RLeftRunnable, the page changes only while an app is being touched.
     */
    override fun run() {
        val viewPager = dragDropFolder.host.content.folderView
        //Kiểm tra xem trang được chuyển tới là trang cuối cùng không?
        if (viewPager.currentPage < viewPager.folders.size - 1) {

            //Xóa app đang chạm trên page cũ
            val appTouched = viewPager.touchedApp
            if (appTouched != null) {
                // Switch to the next page
                viewPager.touchResult.onSwipeLeft()

                val pages = viewPager.folders
                for (curPage in pages) {
                    //Tìm vị trí của app trong trang
                    if (curPage.indexOfChild(appTouched) != -1) {
                        curPage.apps.remove(appTouched)
                        curPage.removeView(appTouched)
                    }
                }

                //thiết lập app đang chạm lên trang mới
                val currentPage = pages[viewPager.currentPage] as PageAppFolder
                // addApp detaches the view first and, if the page already holds nine, drops the
                // ninth.
                currentPage.addApp(appTouched, AddAppExtra())
            }
        }
        // Reposts itself every 700 ms until removed from the handler.
        dragDropFolder.handler.postDelayed(this, 700L)
    }

}
