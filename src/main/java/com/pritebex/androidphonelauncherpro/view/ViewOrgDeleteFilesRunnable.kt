/*
 * Deletes each path in the list that exists. The first exception ends the loop and is swallowed,
 * so the paths after it are left untouched.
 */
package com.pritebex.androidphonelauncherpro.view

import java.io.File

class ViewOrgDeleteFilesRunnable(
    private val owner: ViewOrg.DeleteFiles,
    private val paths: ArrayList<String>
) : Runnable {
    override fun run() {
        try {
            for (i in paths.indices) {
                val file = File(paths[i])
                if (file.exists()) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
        }
    }
}
