package com.pritebex.androidphonelauncherpro.view

/** State of the home pages: DEFAULT when apps open on tap, RING while they jiggle for editing. */
enum class StatusView { DEFAULT, RING }
