/*
 * Centers the folder card in a container by translation, writing each offset into a shared Ref
 * holder before applying it so the creator can read it too.
 */
package com.pritebex.androidphonelauncherpro.view.folder

import kotlin.jvm.internal.Ref

internal class CenterViewTask constructor(
    private val folderView: ViewShowFolder,
    private val translationXRef: Ref.ObjectRef<Float>,
    private val containerWidth: Int,
    private val translationYRef: Ref.ObjectRef<Float>,
    private val containerHeight: Int
) : Runnable {
    override fun run() {
        val folderWidth: Int = folderView.card.getWidth()
        val folderHeight: Int = folderView.card.getHeight()
        // Integer halving truncates: container 1080 and card 801 give 139, and a card wider than
        // the container gives a negative offset.
        translationXRef.element = ((containerWidth - folderWidth) / 2).toFloat()
        translationYRef.element = ((containerHeight - folderHeight) / 2).toFloat()
        folderView.card.setTranslationX(translationXRef.element!!)
        folderView.card.setTranslationY(translationYRef.element!!)
    }
}
