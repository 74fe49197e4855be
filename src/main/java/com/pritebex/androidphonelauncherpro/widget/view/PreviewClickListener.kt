package com.pritebex.androidphonelauncherpro.widget.view

/** Told when the user confirms the prompt it was handed to. */
fun interface PreviewClickListener {
    fun onPreviewClick()
}
