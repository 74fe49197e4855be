package com.pritebex.androidphonelauncherpro.view.folder

import android.os.Handler
import android.os.Looper
import android.view.DragEvent
import android.view.View
import app.click.MultiTaskRunnable
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp

/**
 * Follows the drag of an app out of an open folder, as the folder view's drag listener. Resting
 * over the card moves the app to the slot under the finger (hoverRunnable), the card's left and
 * right edges page the folder (scrollRunnable), and leaving the card closes the folder
 * (closeRunnable) so the app can be dropped on the home pages. MyDragDrop stops all three when the
 * drag ends.
 */
class DragDropFolder(val host: DragResult) : View.OnDragListener {
    val handler = Handler(Looper.getMainLooper())
    var dragStatus = DragStatus.FIST_OPEN
    val hoverRunnable = Runnable { moveToSlot() }
    private val leftRunnable = RLeftRunnable(this)
    private val rightRunnable = RRightRunnable(this)
    var scrollRunnable: Runnable = leftRunnable
    val closeRunnable = MultiTaskRunnable(17, this)
    private var dragX = 0f
    private var dragY = 0f

    init {
        host.content.setOnDragListener(this)
    }

    /** Starts dragging [view] out of its folder page after [delay] ms. */
    fun startDrag(delay: Double, view: ViewApp) {
        handler.postDelayed({
            host.content.folderResult?.onFolderOpened()
            view.prepareDrag()
        }, delay.toLong())
    }

    override fun onDrag(v: View, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_LOCATION -> onLocation(event.x, event.y)
            DragEvent.ACTION_DRAG_ENDED -> {
                stop()
                dragStatus = DragStatus.FIST_OPEN
            }
        }
        return true
    }

    private fun onLocation(x: Float, y: Float) {
        val folder = host.content
        // nothing while the card opens or closes
        if (folder.card.alpha < 1f) return
        val loc = IntArray(2)
        folder.getLocationInWindow(loc)
        // the drop point in window coordinates, where MyDragDrop starts the app's way back
        folder.startOffset = x + loc[0]
        folder.endOffset = y + loc[1]
        dragX = x
        dragY = y
        val card = folder.card
        val edge = card.width / 10f
        val status = when {
            x < card.x || x > card.x + card.width || y < card.y || y > card.y + card.height -> DragStatus.CLOSE
            x < card.x + edge -> DragStatus.SCROLL_LEFT
            x > card.x + card.width - edge -> DragStatus.SCROLL_RIGHT
            else -> DragStatus.FIST_OPEN
        }
        if (status != dragStatus) {
            stop()
            dragStatus = status
            if (status == DragStatus.CLOSE) handler.postDelayed(closeRunnable, 300)
            if (status == DragStatus.SCROLL_LEFT || status == DragStatus.SCROLL_RIGHT) {
                scrollRunnable = if (status == DragStatus.SCROLL_LEFT) leftRunnable else rightRunnable
                handler.postDelayed(scrollRunnable, 500)
            }
        }
        if (status == DragStatus.FIST_OPEN) {
            // the app moves once the finger rests
            handler.removeCallbacks(hoverRunnable)
            handler.postDelayed(hoverRunnable, 200)
        }
    }

    private fun stop() {
        handler.removeCallbacks(hoverRunnable)
        handler.removeCallbacks(scrollRunnable)
        handler.removeCallbacks(closeRunnable)
    }

    /** Moves the dragged app to the slot under the finger on the folder's current page. */
    private fun moveToSlot() {
        val folder = host.content
        val viewFolder = folder.folderView
        val app = viewFolder.touchedApp ?: return
        val page = viewFolder.folders.getOrNull(viewFolder.currentPage) ?: return
        val from = page.apps.indexOf(app)
        if (from == -1) return
        val w = folder.resources.displayMetrics.widthPixels.toFloat()
        val col = ((dragX - folder.card.x - w * 4 / 100) / (w * 23 / 100)).toInt().coerceIn(0, 2)
        val row = ((dragY - folder.card.y - w * 5.3f / 100) / (w * 24.4f / 100)).toInt().coerceAtLeast(0)
        val to = (row * 3 + col).coerceAtMost(page.apps.size - 1)
        if (to == from) return
        page.apps.removeAt(from)
        page.apps.add(to, app)
        page.relayoutApps()
    }

    /** The open folder the drag belongs to. */
    interface DragResult {
        val content: ViewShowFolder
    }

    /** FIST_OPEN: the drag rests inside the card (or none runs); the others: what is posted. */
    enum class DragStatus { FIST_OPEN, SCROLL_LEFT, SCROLL_RIGHT, CLOSE }
}
