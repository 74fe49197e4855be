/*
 * Checks a set of runtime permissions. If any is missing, it requests the whole set through the
 * activity result registry and reports the outcome to a PermissionCallback. A fully granted set
 * calls onSuccess at once without showing a request.
 */
package com.pritebex.androidphonelauncherpro.other

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

@RequiresApi(Build.VERSION_CODES.M)
object PermissionCheck {
    @JvmStatic
    fun requestPermissions(
        context: Activity,
        permissions: Array<String>,
        registry: ActivityResultRegistry,
        callback: PermissionCallback
    ) {
        // Registered before the check so the launcher exists if needed. The result lambda calls
        // onSuccess only when every returned entry is granted, and an empty result map also counts
        // as success.
        var permissionResultLauncher = registry.register(
            "102",
            ActivityResultContracts.RequestMultiplePermissions()
        )
        { resultMap ->
            var result: Boolean = true
            for (i in resultMap) {
                if (!i.value) result = false
            }
            if (result) callback.onSuccess()
            else callback.onPermissionDenied()
        }
        var result = true
        for (i in permissions) {
            if (!(ContextCompat.checkSelfPermission(
                    context,
                    i
                ) == PackageManager.PERMISSION_GRANTED)
            ) {
                result = false
            }
        }
        // One missing permission sends the whole array to the request, including permissions
        // already held.
        if (result) callback.onSuccess()
        else {
            // If launch throws, onError runs first and the same exception is then rethrown to the
            // caller.
            try {
                permissionResultLauncher.launch(permissions)
            } catch (e: Exception) {
                callback.onError()
                e.printStackTrace()
                throw e
            }
        }
    }

}
