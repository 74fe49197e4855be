package com.pritebex.androidphonelauncherpro.service

import android.accessibilityservice.AccessibilityService
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.pritebex.androidphonelauncherpro.act.AssistiveTouchActivity
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.ViewAssistiveTouchUiNew
import com.pritebex.androidphonelauncherpro.utils.MyShare
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AssistiveTouchTest {

    @After
    fun tearDown() {
        ServiceControl.instance?.onDestroy()
        ServiceControl.connected = false
    }

    private fun touch(view: View, action: Int, x: Float, y: Float, down: Long) {
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun tap(view: View) {
        val down = SystemClock.uptimeMillis()
        touch(view, MotionEvent.ACTION_DOWN, 10f, 10f, down)
        idle(50)
        touch(view, MotionEvent.ACTION_UP, 10f, 10f, down)
    }

    private fun buttonOn(): Pair<ServiceControl, AssistiveTouchManager> {
        grantAll()
        MyShare.setAssistiveTouch(app, true)
        val service = connectService()
        return service to service.assistiveTouchManager!!
    }

    @Test
    fun enablingInSettingsShowsTheButton() {
        grantAll()
        val service = connectService()
        val activity = Robolectric.buildActivity(AssistiveTouchActivity::class.java).setup().get()
        (activity.settingView as ViewAssistiveTouchUiNew).assistiveSwitch.performClick()
        idle()
        deliverStarts(service)
        assertTrue(overlays().contains(service.assistiveTouchManager!!.startView!!))
    }

    @Test
    fun dragMovesTheButtonAndItSnapsToAnEdge() {
        val (_, manager) = buttonOn()
        val button = manager.startView!!
        val down = SystemClock.uptimeMillis()
        touch(button, MotionEvent.ACTION_DOWN, 250f, 200f, down)
        for (x in listOf(230f, 200f, 150f, 100f)) {
            idle(30)
            touch(button, MotionEvent.ACTION_MOVE, x, 210f, down)
        }
        assertEquals(100 - button.viewSize / 2, button.layoutParams!!.x)
        idle(200)
        touch(button, MotionEvent.ACTION_UP, 100f, 210f, down)
        idle(600)
        assertEquals(0, MyShare.getPreferences(app).getInt("x_assistive", 100))
        assertEquals(0, button.layoutParams!!.x)
    }

    @Test
    fun tapOpensTheMenuAndChosenGesturesRunTheirActions() {
        val (service, manager) = buttonOn()
        tap(manager.startView!!)
        idle(400)
        assertTrue(overlays().contains(manager.assistiveView!!))
        manager.hideAssistiveView()

        MyShare.getPreferences(app).edit().putInt("single_tap", 1).putInt("double_tap", 3).commit()
        tap(manager.startView!!)
        idle(400)
        tap(manager.startView!!)
        idle(100)
        tap(manager.startView!!)
        idle(400)
        assertEquals(
            listOf(AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_BACK),
            shadowOf(service).globalActionsPerformed
        )
        assertFalse(overlays().contains(manager.assistiveView!!))
    }
}
