package tasks

import java.io.File

/**
 * Deletes an image file a widget no longer uses (a replaced background or a removed photo). type
 * names the widget that let it go; the work is the same for each.
 */
class ImageDownloadTask(val path: String?, val type: Int) : Runnable {
    override fun run() {
        val file = File(path ?: return)
        // A missing file is ignored, and a failed delete is not reported.
        if (file.exists()) file.delete()
    }
}
