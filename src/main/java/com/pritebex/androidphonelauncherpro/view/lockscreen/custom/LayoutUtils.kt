/*
 * Stateless @JvmStatic helpers, each doing one small step for Java callers: adding a view, reading
 * a template, list entry or flag, appending to a caller's StringBuilder, or loading a typeface
 * from assets. Every effect lands on the arguments passed in.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.content.res.AssetManager
import android.graphics.Paint
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.RelativeLayout
import com.yandex.div.data.EntityTemplate
import com.yandex.div.evaluable.Evaluable
import com.yandex.div.internal.Assert
import com.yandex.div.serialization.ParsingContext
import org.json.JSONObject

object LayoutUtils {
    /**
     * Adds icon with the given params, then returns new params of width by height for the next
     * view, so the caller does not reuse the params object it just attached.
     */
    @JvmStatic
    fun addViewWithParams(
        numberPad: ViewPadNumber,
        icon: ImageView,
        paramsNumber: RelativeLayout.LayoutParams,

        width: Int,
        height: Int
    ): RelativeLayout.LayoutParams {
        numberPad.addView(icon, paramsNumber)
        return RelativeLayout.LayoutParams(width, height)
    }
    @JvmStatic
    fun getTemplate(value: String, expression: String, context: ParsingContext, templateId: String): EntityTemplate<*>?{
        return context.templates[templateId]
    }
    @JvmStatic
    fun getListItem(evaluable: Evaluable, evaluableName: String, list: List<*>, listName: String, index: Int): Any?{
        return list[index]
    }
    /**
     * Throws NoSuchElementException when values is empty.
     */
    @JvmStatic
    fun getLastItem(evaluable: Evaluable, evaluableName: String, list: List<*>, listName: String, values: List<*>): Any?{
        return values.last()
    }
    @JvmStatic
    fun failWithMessage(prefix: String, currentStateId: Long, targetStateId: String){
        Assert.fail(prefix+currentStateId+targetStateId)
    }
    /**
     * Mutates the caller's builder, so a second call with the same builder appends again: "fonts/"
     * then "a.ttf" then "b.ttf" gives "fonts/a.ttfb.ttf".
     */
    @JvmStatic
    fun setTypefaceFromAsset(prefix: StringBuilder, currentStateId: String, assets: AssetManager, t1:Paint){
        prefix.append(currentStateId)
        t1.setTypeface( Typeface.createFromAsset(assets, prefix.toString()))
    }
    /**
     * Booleans are appended as text, so "a", true, "b", false gives "atruebfalse".
     */
    @JvmStatic
    fun appendFlags( prefix: StringBuilder, t1: String, t2: Boolean,t3: String, t4: Boolean){
        prefix.append(t1)
        prefix.append(t2)
        prefix.append(t3)
        prefix.append(t4)
    }
    @JvmStatic
    fun allowsPropertyOverride(parsingEnv: ParsingContext, field: String, json: JSONObject, path: String): Boolean{
        return parsingEnv.allowPropertyOverride
    }
}
