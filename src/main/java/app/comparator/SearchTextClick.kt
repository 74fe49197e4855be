/*
 * Click listener that takes the title of a ViewSearchText, URL-encodes it as UTF-8 and starts a
 * VIEW intent built from it, with the kind given at construction choosing the target. Kind 0 sends
 * a geo query to the Google Maps package, kind 1 a market app search, and any other value a Google
 * web search. Each branch catches any exception, including the one thrown when no app handles the
 * intent, and shows a short failure toast instead.
 */
package app.comparator

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSearchText
import java.net.URLEncoder

class SearchTextClick(private val text: ViewSearchText, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val c = text
                val e = c.title
                val context = c.context
                try {
                    // URL encoding turns spaces into + and escapes characters such as &, ? and #,
                    // so a title like "a&b" stays one query value instead of splitting the query
                    // string.
                    val value = URLEncoder.encode(e, "UTF-8")
                    val intent = Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("geo:0,0?q=$value")
                    )
                    // setPackage limits resolution to that one app; if it is not installed,
                    // startActivity throws and the catch below shows the toast.
                    intent.setPackage("com.google.android.apps.maps")
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, R.string.msg_action_fail, 0).show()
                }
            }
            1 -> {
                val c = text
                val e = c.title
                val context = c.context
                try {
                    val value = URLEncoder.encode(e, "UTF-8")
                    // The c=apps parameter limits the market search to apps.
                    context.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://search?q=$value&c=apps")
                        )
                    )
                } catch (e: Exception) {
                    Toast.makeText(context, R.string.msg_action_fail, 0).show()
                }
            }
            else -> {
                val c = text
                val e = c.title
                val context = c.context
                try {
                    val value = URLEncoder.encode(e, "UTF-8")
                    // No package is set here, so the system resolves the http URI to whichever
                    // browser handles it.
                    context.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("http://www.google.com/search?q=$value")
                        )
                    )
                } catch (e: Exception) {
                    Toast.makeText(context, R.string.msg_action_fail, 0).show()
                }
            }
        }
    }
}
