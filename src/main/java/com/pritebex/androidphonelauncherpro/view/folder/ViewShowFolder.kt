/*
 * Pops up a folder as a rounded card holding a ViewFolder, and on taps not handled by the folder
 * either leaves the RING state or closes the popup. Setting folderResult links the inner
 * ViewFolder back to this popup, so gestures inside the folder can change this popup's status and
 * title. A long click starts a DragDropFolder drag of the icon that the inner folder recorded as
 * touched. Setting viewDrag removes that app's view from the pages.
 */
package com.pritebex.androidphonelauncherpro.view.folder

import android.graphics.Color
import android.widget.RelativeLayout
import app.click.MultiTaskRunnable
import androidx.cardview.widget.CardView
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.custom.MyViewBlur
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp

class ViewShowFolder(activity: HomeActivity) : RelativeLayout(activity), ViewFolder.TouchResult {
    val card: CardView
    val folderView: ViewFolder
    val dragDrop: DragDropFolder
    /**
     * Within each page, removes the first view whose package name and label exactly match the
     * dragged app. All scanning stops if the app has no label or no package name.
     */
    var viewDrag: ViewApp? = null
        set(viewDrag) {
            field = viewDrag
            if (viewDrag != null) {
                var iterator = folderView.folders.iterator()
                while (iterator.hasNext()) {
                    if (viewDrag.apps == null || viewDrag.apps!!.label == null) break
                    val label: String = viewDrag.apps!!.label!!
                    val itemApp = viewDrag.apps as ItemApplication
                    val pck: String = itemApp.packageName ?: break
                    val folder = iterator.next()
                    val iterator2: MutableIterator<ViewApp> = folder.apps.iterator()
                    while (iterator2.hasNext()) {
                        val view = iterator2.next()
                        if ((view.apps as ItemApplication).packageName.equals(pck, false) &&
                            view.apps?.label
                                .equals(label, false)
                        ) {
                            folder.apps.remove(view)
                            folder.removeView(view)
                            break
                        }
                    }
                }
            }
        }
    var status: StatusView? = null
    var folderResult: FolderResult? = null
        set(value) {
            field = value
            folderView.folderResult = folderResult
            folderView.showFolder = this
        }
    var title: ViewTitle? = null
    var opened = false
    var pageCount = 0
    var startOffset = 0f
    var endOffset = 0f
    var draggedApp: ViewApp? = null
    var blurView: MyViewBlur? = null

    val appDragInFolder: ViewApp?
        get() = folderView.viewAppTouch

    /**
     * Picks one of two semi-transparent card colours depending on MyShare.isThemeLauncher.
     */
    fun updateBackground() {
        if (MyShare.isThemeLauncher(context)) {
            card.setCardBackgroundColor(Color.parseColor("#40FFFFFF"))
        } else {
            card.setCardBackgroundColor(Color.parseColor("#40000000"))
        }
    }

    /**
     * Fades the blur, card and title over 250 ms. The status reset and the viewDrag clear run only
     * when the title's animation ends, and only if a title is set.
     */
    fun hideFolder() {
        if (title?.edtTitle != null) {
            ActionUtils.hideKeyboard(context, title?.edtTitle!!)
        }
        if (blurView != null) blurView!!.animate().setDuration(250).alpha(0f).start()
        card.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(250).withEndAction(MultiTaskRunnable(19, this)).start()
        if (title != null) title!!.animate().alpha(0f).setDuration(250).withEndAction {
            status = StatusView.DEFAULT
            folderView.setStatus(StatusView.DEFAULT)
            title?.setStatus(false)
            folderResult?.onStatusChanged(StatusView.DEFAULT)
            viewDrag = null
        }.start()
    }

    inner class DragResultHandler(override val content: ViewShowFolder) :
        DragDropFolder.DragResult

    companion object {
        const val defaultPage = 0
    }

    init {
        val w = resources.displayMetrics.widthPixels.toFloat()
        card = CardView(activity, null)
        card.id = 8889
        updateBackground()
        card.setCardElevation(0f)
        card.radius = 50f
        // The card is 77% of screen width wide and 85.7% of screen width tall.
        addView(card, LayoutParams((77f * w / 100f).toInt(), (w * 85.7f / 100f).toInt()))
        folderView = ViewFolder(activity)
        card.addView(folderView, -1, -1)
        // Starts collapsed and invisible; hideFolder animates it back to this state.
        card.scaleX = 0f
        card.scaleY = 0f
        card.alpha = 0f
        isHapticFeedbackEnabled = (false)
        // A tap on this view that the folder does not consume leaves RING if it is active, and
        // otherwise closes the popup.
        setOnClickListener {
            if (status == StatusView.RING) {
                status = StatusView.DEFAULT
                title?.setStatus(false)
                folderResult?.onStatusChanged(StatusView.DEFAULT)
                folderView.setStatus(StatusView.DEFAULT)
            } else {
                hideFolder()
            }
        }
        // The listener reads dragDrop only when a long click fires, which is after init has
        // assigned it at the end.
        setOnLongClickListener {
            draggedApp = folderView.viewAppTouch
            if (draggedApp != null) {
                dragDrop.startDrag(
                    200.0,
                    draggedApp!!
                )
            }
            true
        }
        dragDrop = DragDropFolder(DragResultHandler(this))
    }
}
