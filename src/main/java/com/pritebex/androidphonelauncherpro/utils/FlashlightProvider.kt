/*
 * Switches the torch of the first camera id reported by CameraManager and reports each attempt,
 * success or failure, to a FlashChangeResult listener.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.hardware.camera2.CameraManager
import android.widget.Toast

import com.pritebex.androidphonelauncherpro.service.ServiceControl

class FlashlightProvider( val context: ServiceControl, val listener: FlashChangeResult) {

    var isFlashOn = false


    /**
     * isFlashOn becomes true only after setTorchMode returns. Any failure, including an empty
     * camera list, shows a toast and reports false.
     */
    fun turnOnFlashlight() {
        try {
            val camManager =
                context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val cameraId = camManager.cameraIdList[0]
            camManager.setTorchMode(cameraId, true)
            isFlashOn = true

        } catch (e: Exception) {
            isFlashOn = false
            Toast.makeText(
                context,
                2131951991,
                Toast.LENGTH_SHORT
            ).show()
        }
        listener.onFlashChanged(isFlashOn)
    }

    /**
     * The state is set to false before trying, so the listener hears false even if switching the
     * torch off failed.
     */
    fun turnOffFlashlight() {
        isFlashOn = false
        try {
            val camManager =
                context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val cameraId = camManager.cameraIdList[0]
            camManager.setTorchMode(cameraId, false)

        } catch (e: Exception) {
            Toast.makeText(
                context,
                2131951991,
                Toast.LENGTH_SHORT
            ).show()
        }
        listener.onFlashChanged(isFlashOn)
    }

    interface FlashChangeResult {
        fun onFlashChanged(isFlashOn: Boolean)
    }

}
