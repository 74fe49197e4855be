package com.pritebex.androidphonelauncherpro.itemapp.adapter

/** The shared click listener built as (mode, target); SwitchFunction1 dispatches on the mode. */
typealias SwitchClickListener = SwitchFunction1
