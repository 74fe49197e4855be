/*
 * Runnable whose mode is fixed by the constructor chosen. Mode 0 only sends message 5 to the
 * handler. Mode 1 reads the icon.json asset and parses it with Gson into ItemData entries. It then
 * flattens their icons into one list and sends that list as message 1.
 */
package launcher.icon

import android.content.Context
import android.os.Handler
import android.os.Message
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemData
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemIcon
import java.io.IOException

class IconLoadTask private constructor(private val mode: Int, private val context: Context?, private val handler: Handler?) : Runnable {
    constructor(
        context: Context?,
        handler: Handler?
    ) : this(1, context, handler) {
    }

    /**
     * firstText and secondText are not stored; this constructor only selects mode 0.
     */
    constructor(context: Context?, handler: Handler?, firstText: String?, secondText: String?) : this(0, context, handler) {
    }

    override fun run() {
        when (mode) {
            0 -> handler?.sendEmptyMessage(5);
            else -> {
                val gson = Gson();
                var json = ""
                try {
                    val `is` = context!!.assets.open("icon.json")
                    // available() is taken as the whole asset length, and the buffer is filled by
                    // a single read call.
                    val size = `is`.available()
                    val buffer = ByteArray(size)
                    `is`.read(buffer)
                    `is`.close()
                    json = String(buffer, Charsets.UTF_8)
                } catch (ignored: IOException) {
                }

                // If the asset could not be read, json stays empty and no message is sent.
                if (!json.isNullOrEmpty()) {
                    val arrayTutorial: ArrayList<ItemData> = gson.fromJson(json, object : TypeToken<ArrayList<ItemData>>() {}.getType());

                    val result = java.util.ArrayList<ItemIcon?>()

                    for (itemData in arrayTutorial) {
                        // Entries with null icons are skipped; the rest are appended in file
                        // order.
                        itemData.icons?.let { result.addAll(it) }
                    }

                    val message = Message()
                    message.what = 1
                    // The receiver gets the flattened ArrayList of ItemIcon in obj, with what set
                    // to 1.
                    message.obj = result
                    handler!!.sendMessage(message)
                }
            }
        }
    }
}
